package com.microsoft.tfs.core.config;

import com.microsoft.tfs.core.persistence.PersistenceStore;

/** Stand-in for the TFS SDK for Java (see README): the advisor gives the store of a connection. */
public abstract class DefaultConnectionAdvisor {
	public abstract PersistenceStore getBasePersistenceStore(ConnectionInstanceData instanceData);
}
