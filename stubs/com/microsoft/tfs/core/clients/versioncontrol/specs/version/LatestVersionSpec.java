package com.microsoft.tfs.core.clients.versioncontrol.specs.version;

import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;

/** Stand-in for the TFS SDK for Java (see README): the highest changeset. */
public class LatestVersionSpec extends VersionSpec {
	public static final LatestVersionSpec INSTANCE = new LatestVersionSpec();

	@Override
	public int resolve(VersionControlClient client, String serverItem) {
		return client.getLatestChangeset();
	}
}
