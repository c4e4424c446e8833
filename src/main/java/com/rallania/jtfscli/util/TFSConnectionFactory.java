/*
 * Builds TFS project collection connections either from a server URL and credentials turned into a
 * profile, or from the profile a cached workspace already holds. Both paths attach an advisor
 * whose base persistence store is a filesystem store named for jtfscli, so all connections made
 * here keep their data under the same vendor location.
 */
package com.rallania.jtfscli.util;

import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.versioncontrol.workspacecache.CachedWorkspace;
import com.microsoft.tfs.core.config.ConnectionInstanceData;
import com.microsoft.tfs.core.config.DefaultConnectionAdvisor;
import com.microsoft.tfs.core.persistence.PersistenceStore;
import com.microsoft.tfs.core.persistence.VersionedVendorFilesystemPersistenceStore;
import com.microsoft.tfs.core.profiles.Profile;
import com.microsoft.tfs.core.profiles.ProfileProperties;

import java.util.StringTokenizer;

public class TFSConnectionFactory {
	
	public Profile createProfile(String server,String usernameAndDomain,String password){
		Profile p=new Profile();
		// Splitting on the backslash turns "CORP\alice" into domain CORP and user alice; with
		// three or more parts the second is the user and the rest are dropped.
		StringTokenizer st=new StringTokenizer(usernameAndDomain, "\\");
		// A user name without a domain part has an empty domain.
		p.addValue(ProfileProperties.USER_DOMAIN, st.countTokens() > 1 ? st.nextToken() : "");
		p.addValue(ProfileProperties.USER_NAME, st.nextToken());
		p.addValue(ProfileProperties.PASSWORD, password);
		p.addValue(ProfileProperties.SERVER_URL, server);
		
		return p;
	}
	public TFSTeamProjectCollection createConnection(String server,String usernameAndDomain,String password){
		return new TFSTeamProjectCollection(createProfile(server, usernameAndDomain, password), new JtfscliConnectionAdvisor(getDefaultPersistenceStore()));
	}
	public TFSTeamProjectCollection createConnectionForWorkspace(CachedWorkspace workspace){
		return new TFSTeamProjectCollection(workspace.getProfile(), new JtfscliConnectionAdvisor(getDefaultPersistenceStore()));
	}
	public PersistenceStore getDefaultPersistenceStore(){
		// A new store object on each call; the vendor, application and version strings decide
		// where on disk it reads and writes.
		return new VersionedVendorFilesystemPersistenceStore("jtfscli", "jtfscli", "1.0");
	}
	/**
	 * Overrides only the base persistence store and keeps every other DefaultConnectionAdvisor
	 * default; the instance data is ignored, so each connection gets the store passed at
	 * construction.
	 */
	private static class JtfscliConnectionAdvisor extends DefaultConnectionAdvisor {
		final PersistenceStore ps;
		public JtfscliConnectionAdvisor(PersistenceStore ps) {
			super();
			this.ps = ps;
		}
		@Override
		public PersistenceStore getBasePersistenceStore(
				ConnectionInstanceData instanceData) {
			return ps;
		}
	}
}
