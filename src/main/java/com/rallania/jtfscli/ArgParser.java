/*
 * Splits command-line arguments into switches and plain arguments. A switch starts with "/" or "-"
 * and is stored under a key with a leading "-", so both prefixes give the same key. A later
 * duplicate replaces an earlier one.
 */
package com.rallania.jtfscli;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ArgParser {
	public static Map<String, String> parse(Collection<String> args) {
		Map<String, String> ret = new TreeMap<String, String>();

		for (String arg : args) {
			if (arg.startsWith("/") || arg.startsWith("-")) {
				int valueSeparatorIndex = arg.indexOf(':');

				if (valueSeparatorIndex == -1) {
					ret.put("-" + arg.substring(1), "");
				} else {
					// The split is at the first colon, so "/version:A:B" gives key "-version" and
					// value "A:B".
					ret.put("-" + arg.substring(1, valueSeparatorIndex), arg.substring(valueSeparatorIndex + 1));
				}
			} else {
				// A plain argument maps to itself, and the TreeMap sorts keys, so argument order
				// is lost here; findRegularArgs keeps it.
				ret.put(arg, arg);
			}
		}

		return ret;
	}
	
	public static List<String> findRegularArgs(List<String> args) {
		List<String> ret = new LinkedList<String>();
		
		for (String s : args) {
			if (!s.startsWith("-") && !s.startsWith("/")) ret.add(s);
		}
		
		return ret;
	}
}
