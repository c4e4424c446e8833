package com.microsoft.tfs.core.clients.versioncontrol.soapextensions;

/** Stand-in for the TFS SDK for Java (see README): one item changed by a changeset. */
public class Change {
	private final ChangeType changeType;
	private final Item item;

	public Change(ChangeType changeType, Item item) {
		this.changeType = changeType;
		this.item = item;
	}

	public ChangeType getChangeType() {
		return changeType;
	}

	public Item getItem() {
		return item;
	}
}
