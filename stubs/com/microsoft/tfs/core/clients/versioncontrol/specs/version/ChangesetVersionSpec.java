package com.microsoft.tfs.core.clients.versioncontrol.specs.version;

import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;

/** Stand-in for the TFS SDK for Java (see README): a changeset by number. */
public class ChangesetVersionSpec extends VersionSpec {
	private final int changeset;

	public ChangesetVersionSpec(int changeset) {
		this.changeset = changeset;
	}

	@Override
	public int resolve(VersionControlClient client, String serverItem) {
		if (!client.getFile(changeset, "$/").isDirectory()) {
			throw new IllegalArgumentException("The changeset " + changeset + " does not exist.");
		}
		return changeset;
	}
}
