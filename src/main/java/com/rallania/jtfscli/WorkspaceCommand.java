/*
 * Creates or deletes a workspace on a given server. The workspace is the first plain argument
 * after the command name, written as name or name;owner. The name is the part before the first
 * ";", and getOwner supplies the owner, with -owner taking priority.
 */
package com.rallania.jtfscli;

import com.rallania.jtfscli.util.TFSConnectionFactory;
import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WorkspaceCommand extends Command {
	public WorkspaceCommand(TFSConnectionFactory connectionFactory) {
		super(connectionFactory);
	}
	
	public WorkspaceCommand() {
		super();
	}
	
	/**
	 * -owner wins; otherwise the owner is the text after the first ";" of the first plain
	 * argument, e.g. "ws;owner1" gives "owner1". An empty owner ("ws;") and a missing ";" both
	 * give null.
	 */
	public static String getOwner(Map<String, String> parsedArgs, List<String> regularArgs) {
		if (parsedArgs.containsKey("-owner")) {
			return parsedArgs.get("-owner");
		} else if (regularArgs.size() == 0) {
			return null;
		} else if (regularArgs.get(0).indexOf(';') != -1) {
			String ret = regularArgs.get(0).substring(regularArgs.get(0).indexOf(';') + 1);
			return ret.equals("") ? null : ret;
		} else {
			return null;
		}
	}
	
	@Override
	public void run(String[] args, String username, String password) {
		Map<String, String> parsedArgs = ArgParser.parse(Arrays.asList(args).subList(1, args.length));
		List<String> regularArgs = ArgParser.findRegularArgs(Arrays.asList(args).subList(1, args.length));
		// A workspace argument is required; get(0) throws IndexOutOfBoundsException when there is
		// none.
		String workspaceName = regularArgs.get(0);	
		
		// -new takes priority over -delete; with neither, nothing happens.
		if (parsedArgs.containsKey("-new")) {
			// For "ws;owner1" the name is "ws"; without a ";" the whole argument is the name. A
			// missing -comment passes null.
			newWorkspace(parsedArgs.get("-server"), username, password, parsedArgs.get("-comment"), workspaceName.substring(0, workspaceName.indexOf(';') == -1 ? workspaceName.length() : workspaceName.indexOf(';')), getOwner(parsedArgs, regularArgs));
		} else if (parsedArgs.containsKey("-delete")) {
			deleteWorkspace(parsedArgs.get("-server"), username, password, workspaceName.substring(0, workspaceName.indexOf(';') == -1 ? workspaceName.length() : workspaceName.indexOf(';')), getOwner(parsedArgs, regularArgs));
		}
	}
	
	public void newWorkspace(String server, String usernameAndDomain, String password, String comment, String workspaceName, String workspaceOwner) {
		connectionFactory.createConnection(server, usernameAndDomain, password).getVersionControlClient().createWorkspace(null, workspaceName, workspaceOwner, comment);
	}
	
	public void deleteWorkspace(String server, String usernameAndDomain, String password, String workspaceName, String workspaceOwner) {
		VersionControlClient client = connectionFactory.createConnection(server, usernameAndDomain, password).getVersionControlClient();
		
		// The workspace is looked up by name and owner, then deleted; the owner is null when
		// getOwner found none.
		client.deleteWorkspace(client.queryWorkspace(workspaceName, workspaceOwner));
	}
}
