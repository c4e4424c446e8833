package com.microsoft.tfs.core.clients.versioncontrol.soapextensions;

import java.nio.file.Paths;

/** Stand-in for the TFS SDK for Java (see README): a server folder mapped to a local folder, made absolute. */
public class WorkingFolder {
	private final String serverItem;
	private final String localItem;

	public WorkingFolder(String serverItem, String localItem) {
		this.serverItem = serverItem;
		this.localItem = absolute(localItem);
	}

	public String getServerItem() {
		return serverItem;
	}

	public String getLocalItem() {
		return localItem;
	}

	public static String absolute(String localPath) {
		return Paths.get(localPath).toAbsolutePath().normalize().toString();
	}

	/** What follows root in path ("" for root itself, else from the separator on), or null where path is not at or below root. */
	public static String below(String path, String root, String separator) {
		String prefix = root.endsWith(separator) ? root : root + separator;
		return path.equals(root) ? "" : path.startsWith(prefix) ? path.substring(prefix.length() - separator.length()) : null;
	}
}
