package com.microsoft.tfs.core.clients.versioncontrol.specs;

/** Stand-in for the TFS SDK for Java (see README): a workspace by name and owner. */
public class WorkspaceSpec {
	private final String name;
	private final String owner;

	public WorkspaceSpec(String name, String owner) {
		this.name = name;
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public String getOwner() {
		return owner;
	}
}
