package com.microsoft.tfs.core.clients.versioncontrol.specs.version;

import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;
import com.microsoft.tfs.core.clients.versioncontrol.specs.WorkspaceSpec;

/** Stand-in for the TFS SDK for Java (see README): for each item, the changeset at which a workspace holds it. */
public class WorkspaceVersionSpec extends VersionSpec {
	private final WorkspaceSpec workspace;

	public WorkspaceVersionSpec(WorkspaceSpec workspace) {
		this.workspace = workspace;
	}

	@Override
	public int resolve(VersionControlClient client, String serverItem) {
		return client.queryWorkspace(workspace.getName(), workspace.getOwner()).getHeldChangeset(serverItem);
	}
}
