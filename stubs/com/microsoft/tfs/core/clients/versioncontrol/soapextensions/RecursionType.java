package com.microsoft.tfs.core.clients.versioncontrol.soapextensions;

/** Stand-in for the TFS SDK for Java (see README): an item alone, or with all below it. */
public enum RecursionType {
	NONE, FULL
}
