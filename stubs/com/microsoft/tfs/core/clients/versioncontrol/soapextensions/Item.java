package com.microsoft.tfs.core.clients.versioncontrol.soapextensions;

/** Stand-in for the TFS SDK for Java (see README): a server item. */
public class Item {
	private final String serverItem;

	public Item(String serverItem) {
		this.serverItem = serverItem;
	}

	public String getServerItem() {
		return serverItem;
	}
}
