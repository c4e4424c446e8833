package com.microsoft.tfs.core;

import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;
import com.microsoft.tfs.core.config.ConnectionInstanceData;
import com.microsoft.tfs.core.config.DefaultConnectionAdvisor;
import com.microsoft.tfs.core.profiles.Profile;

/**
 * Stand-in for the TFS SDK for Java (see README): a connection to the stand-in server folder that
 * the profile names, keeping its workspace cache in the store its advisor gives.
 */
public class TFSTeamProjectCollection {
	private final VersionControlClient client;

	public TFSTeamProjectCollection(Profile profile, DefaultConnectionAdvisor advisor) {
		client = new VersionControlClient(profile, advisor.getBasePersistenceStore(new ConnectionInstanceData()));
	}

	public VersionControlClient getVersionControlClient() {
		return client;
	}
}
