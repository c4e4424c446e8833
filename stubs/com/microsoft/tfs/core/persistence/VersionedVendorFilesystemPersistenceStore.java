package com.microsoft.tfs.core.persistence;

import java.io.File;

/** Stand-in for the TFS SDK for Java (see README): the folder .VENDOR/APPLICATION/VERSION under user.home. */
public class VersionedVendorFilesystemPersistenceStore extends PersistenceStore {
	public VersionedVendorFilesystemPersistenceStore(String vendor, String application, String version) {
		super(new File(System.getProperty("user.home"), "." + vendor + File.separator + application + File.separator + version));
	}
}
