package com.microsoft.tfs.core.clients.versioncontrol.events;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the TFS SDK for Java (see README): hands a client's get events to its listeners. */
public class VersionControlEventEngine {
	private final List<GetListener> getListeners = new ArrayList<GetListener>();

	public void addGetListener(GetListener listener) {
		getListeners.add(listener);
	}

	public void fireGetEvent(GetEvent event) {
		for (GetListener listener : getListeners) {
			listener.onGet(event);
		}
	}
}
