package com.microsoft.tfs.core.persistence;

import java.io.File;

/** Stand-in for the TFS SDK for Java (see README): a folder where a client keeps its data. */
public abstract class PersistenceStore {
	private final File directory;

	protected PersistenceStore(File directory) {
		this.directory = directory;
	}

	public File getDirectory() {
		return directory;
	}
}
