package com.microsoft.tfs.core.profiles;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the TFS SDK for Java (see README): the server and the user of a connection. */
public class Profile {
	private final Map<String, String> values = new HashMap<String, String>();

	public void addValue(String key, String value) {
		values.put(key, value);
	}

	public String getValue(String key) {
		return values.get(key);
	}
}
