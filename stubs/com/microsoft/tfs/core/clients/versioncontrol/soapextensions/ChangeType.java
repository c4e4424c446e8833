package com.microsoft.tfs.core.clients.versioncontrol.soapextensions;

/** Stand-in for the TFS SDK for Java (see README): how a changeset changed an item. */
public class ChangeType {
	public static final ChangeType ADD = new ChangeType("add");
	public static final ChangeType EDIT = new ChangeType("edit");
	public static final ChangeType DELETE = new ChangeType("delete");

	private final String name;

	private ChangeType(String name) {
		this.name = name;
	}

	public String toUIString() {
		return name;
	}
}
