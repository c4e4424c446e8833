package com.microsoft.tfs.core.clients.versioncontrol.exceptions;

/** Stand-in for the TFS SDK for Java (see README): a server path that does not start with "$/". */
public class ServerPathFormatException extends RuntimeException {
	public ServerPathFormatException(String path) {
		super("Not a server path: " + path);
	}
}
