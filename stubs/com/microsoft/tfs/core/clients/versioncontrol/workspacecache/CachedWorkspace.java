package com.microsoft.tfs.core.clients.versioncontrol.workspacecache;

import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Workspace;
import com.microsoft.tfs.core.profiles.Profile;
import com.microsoft.tfs.core.profiles.ProfileProperties;

import java.util.Properties;

/** Stand-in for the TFS SDK for Java (see README): a workspace of this computer as the cache holds it. */
public class CachedWorkspace {
	private final Properties properties;

	public CachedWorkspace(Properties properties) {
		this.properties = properties;
	}

	public String getName() {
		return properties.getProperty("name");
	}

	public String getOwnerName() {
		return properties.getProperty("owner");
	}

	/** The server and user of the workspace; the cache holds no password. */
	public Profile getProfile() {
		Profile ret = new Profile();
		ret.addValue(ProfileProperties.SERVER_URL, properties.getProperty("server"));
		ret.addValue(ProfileProperties.USER_DOMAIN, properties.getProperty("domain"));
		ret.addValue(ProfileProperties.USER_NAME, properties.getProperty("user"));
		return ret;
	}

	public boolean mapsLocalPath(String localPath) {
		return new Workspace(null, properties).getMappedServerPath(localPath) != null;
	}

	public Workspace realize(VersionControlClient client) {
		return client.queryWorkspace(getName(), getOwnerName());
	}
}
