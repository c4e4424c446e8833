package com.microsoft.tfs.core.clients.versioncontrol.soapextensions;

import com.microsoft.tfs.core.clients.versioncontrol.specs.ItemSpec;
import com.microsoft.tfs.core.clients.versioncontrol.specs.version.VersionSpec;

/** Stand-in for the TFS SDK for Java (see README): an item to get and the version to get it at. */
public class GetRequest {
	private final ItemSpec itemSpec;
	private final VersionSpec versionSpec;

	public GetRequest(ItemSpec itemSpec, VersionSpec versionSpec) {
		this.itemSpec = itemSpec;
		this.versionSpec = versionSpec;
	}

	public ItemSpec getItemSpec() {
		return itemSpec;
	}

	public VersionSpec getVersionSpec() {
		return versionSpec;
	}
}
