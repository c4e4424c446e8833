package com.microsoft.tfs.core.clients.versioncontrol.events;

/** Stand-in for the TFS SDK for Java (see README): hears each step of a get. */
public interface GetListener {
	void onGet(GetEvent event);
}
