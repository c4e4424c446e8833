package com.rallania.jtfscli.util;

import com.microsoft.tfs.core.clients.versioncontrol.OperationStatus;

public class Util {
	public static boolean isServerPath(String path){
		// Only paths starting with "$" count as server paths; everything else is treated as local.
		return path.startsWith("$");
	}
	
	public static String getOperationStatusString(OperationStatus status){
		switch (status.getValue()) {
		case 0: return "Conflicting";
		case 4: return "Getting";
		case 5: return "Replacing";
		case 6: return "Deleting";
		// Any unlisted status value is reported by its number, so it is not taken for a get.
		default: return "Status " + status.getValue();
		}

	}
	
}
