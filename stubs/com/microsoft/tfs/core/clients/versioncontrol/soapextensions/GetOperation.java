package com.microsoft.tfs.core.clients.versioncontrol.soapextensions;

/** Stand-in for the TFS SDK for Java (see README): the item of one step of a get. */
public class GetOperation {
	private final ItemType itemType;

	public GetOperation(ItemType itemType) {
		this.itemType = itemType;
	}

	public ItemType getItemType() {
		return itemType;
	}
}
