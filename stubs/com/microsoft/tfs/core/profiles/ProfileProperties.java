package com.microsoft.tfs.core.profiles;

/** Stand-in for the TFS SDK for Java (see README): the keys of a Profile. */
public class ProfileProperties {
	public static final String SERVER_URL = "serverUrl";
	public static final String USER_DOMAIN = "userDomain";
	public static final String USER_NAME = "userName";
	public static final String PASSWORD = "password";
}
