package com.microsoft.tfs.core.clients.versioncontrol.specs;

import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.RecursionType;

/** Stand-in for the TFS SDK for Java (see README): a server or local path, alone or with all below it. */
public class ItemSpec {
	private final String item;
	private final RecursionType recursionType;

	public ItemSpec(String item, RecursionType recursionType) {
		this.item = item;
		this.recursionType = recursionType;
	}

	public String getItem() {
		return item;
	}

	public RecursionType getRecursionType() {
		return recursionType;
	}
}
