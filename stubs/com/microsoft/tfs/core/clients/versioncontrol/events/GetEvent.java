package com.microsoft.tfs.core.clients.versioncontrol.events;

import com.microsoft.tfs.core.clients.versioncontrol.OperationStatus;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.GetOperation;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Workspace;

/** Stand-in for the TFS SDK for Java (see README): one item of a get, and what the get does to it. */
public class GetEvent {
	private final Workspace workspace;
	private final GetOperation operation;
	private final String serverItem;
	private final String localItem;
	private final OperationStatus status;

	public GetEvent(Workspace workspace, GetOperation operation, String serverItem, String localItem, OperationStatus status) {
		this.workspace = workspace;
		this.operation = operation;
		this.serverItem = serverItem;
		this.localItem = localItem;
		this.status = status;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public GetOperation getOperation() {
		return operation;
	}

	public String getServerItem() {
		return serverItem;
	}

	public String getLocalItem() {
		return localItem;
	}

	public String getLocalOrServerItem() {
		return localItem == null ? serverItem : localItem;
	}

	public OperationStatus getStatus() {
		return status;
	}
}
