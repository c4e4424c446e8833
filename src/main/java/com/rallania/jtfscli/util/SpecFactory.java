/*
 * Turns command-line strings into TFS specs. Version strings are chosen by their first letter, and
 * item paths stay as given when they are server paths or are made absolute when local.
 */
package com.rallania.jtfscli.util;

import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.RecursionType;
import com.microsoft.tfs.core.clients.versioncontrol.specs.ItemSpec;
import com.microsoft.tfs.core.clients.versioncontrol.specs.LabelSpec;
import com.microsoft.tfs.core.clients.versioncontrol.specs.WorkspaceSpec;
import com.microsoft.tfs.core.clients.versioncontrol.specs.version.ChangesetVersionSpec;
import com.microsoft.tfs.core.clients.versioncontrol.specs.version.DateVersionSpec;
import com.microsoft.tfs.core.clients.versioncontrol.specs.version.LabelVersionSpec;
import com.microsoft.tfs.core.clients.versioncontrol.specs.version.LatestVersionSpec;
import com.microsoft.tfs.core.clients.versioncontrol.specs.version.VersionSpec;
import com.microsoft.tfs.core.clients.versioncontrol.specs.version.WorkspaceVersionSpec;

import java.io.File;
import java.text.ParseException;

public class SpecFactory {
	/**
	 * The first character picks the spec kind and the rest is its argument, so "C123" gives
	 * changeset 123 and "Lrelease" gives label release; an empty string fails at charAt before any
	 * case is tried.
	 */
	public VersionSpec createVersionSpec(String versionSpec, WorkspaceSpec workspace) throws ParseException {
		switch (versionSpec.charAt(0)) {
		case 'C':
			return new ChangesetVersionSpec(Integer.parseInt(versionSpec.substring(1)));
		case 'D':
			return new DateVersionSpec(versionSpec.substring(1));
		case 'L':
			return new LabelVersionSpec(new LabelSpec(versionSpec.substring(1), null));
		case 'T':
			return LatestVersionSpec.INSTANCE;
		case 'W':
			// Only the W case reads the workspace, so callers may pass null for every other kind.
			if(workspace==null) {
				throw new IllegalArgumentException("Workspace cannot be null if versionSpec.equals(\"W\").");
			}
			return new WorkspaceVersionSpec(workspace);
		default:
			throw new IllegalArgumentException("Could not determine the type of versionspec: ."
					+ versionSpec);
		}
	}
	public ItemSpec createItemspec(String localOrServerPath,boolean isRecursive){
		String itemSpecPath;
		if(Util.isServerPath(localOrServerPath)){
			itemSpecPath=localOrServerPath;
		}else{
			// "." becomes the empty path, which getAbsolutePath resolves to the current working
			// directory; "src" run from "/home/u" becomes "/home/u/src".
			itemSpecPath=new File(localOrServerPath.equals(".")?"":localOrServerPath).getAbsolutePath();
		}
		// A recursive request maps to full recursion, otherwise the item alone is matched.
		return new ItemSpec(itemSpecPath,isRecursive?RecursionType.FULL:RecursionType.NONE);
	
	}
}
