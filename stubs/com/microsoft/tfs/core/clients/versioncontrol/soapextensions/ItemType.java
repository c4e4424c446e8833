package com.microsoft.tfs.core.clients.versioncontrol.soapextensions;

/** Stand-in for the TFS SDK for Java (see README). */
public enum ItemType {
	FILE, FOLDER
}
