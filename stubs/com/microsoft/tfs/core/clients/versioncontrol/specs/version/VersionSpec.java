package com.microsoft.tfs.core.clients.versioncontrol.specs.version;

import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;

/** Stand-in for the TFS SDK for Java (see README): a version of the stand-in server's items. */
public abstract class VersionSpec {
	/** The changeset that this version gives for the server item, 0 where it gives none. */
	public abstract int resolve(VersionControlClient client, String serverItem);
}
