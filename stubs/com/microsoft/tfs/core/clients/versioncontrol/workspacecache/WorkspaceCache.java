package com.microsoft.tfs.core.clients.versioncontrol.workspacecache;

import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;
import com.microsoft.tfs.core.persistence.PersistenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the TFS SDK for Java (see README): this computer's workspaces, as the clients left them in a store. */
public class WorkspaceCache {
	private final List<CachedWorkspace> workspaces = new ArrayList<CachedWorkspace>();

	public static WorkspaceCache load(PersistenceStore store) {
		WorkspaceCache ret = new WorkspaceCache();
		for (File f : VersionControlClient.list(new File(store.getDirectory(), "workspaces"))) {
			ret.workspaces.add(new CachedWorkspace(VersionControlClient.load(f)));
		}
		return ret;
	}

	/** The workspace whose working folder holds the local path, null where none does. */
	public CachedWorkspace findCachedWorkspace(String localPath) {
		for (CachedWorkspace cw : workspaces) {
			if (cw.mapsLocalPath(localPath)) {
				return cw;
			}
		}
		return null;
	}
}
