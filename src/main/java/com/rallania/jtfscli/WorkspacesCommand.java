/*
 * Lists workspaces on a server as a table of name, owner, computer and comment. Without -owner the
 * owner filter is "."; without -computer it is this machine's host name. -server picks the server,
 * and the arguments are parsed without the command name.
 */
package com.rallania.jtfscli;

import com.rallania.jtfscli.util.TFSConnectionFactory;
import com.rallania.jtfscli.util.TextTable;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Workspace;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class WorkspacesCommand extends Command {
	public WorkspacesCommand(TFSConnectionFactory connectionFactory) {
		super(connectionFactory);
	}
	
	public WorkspacesCommand() {
		super();
	}
	
	@Override
	public void run(String[] args, String username, String password) throws Exception {
		Map<String, String> parsedArgs = ArgParser.parse(Arrays.asList(args).subList(1, args.length));
		String owner, computer;
		
		if (parsedArgs.containsKey("-owner")) {
			owner = parsedArgs.get("-owner");
		} else {
			owner = ".";
		}
		
		if (parsedArgs.containsKey("-computer")) {
			computer = parsedArgs.get("-computer");
		} else {
			// getLocalHost can throw UnknownHostException, which run passes on to its caller.
			computer = InetAddress.getLocalHost().getHostName();
		}
		
		run(parsedArgs.get("-server"), owner, computer, username, password);
	}
	
	public void run(String server, String owner, String computer, String usernameAndDomain, String password) {
		TextTable table = new TextTable("Workspace", "Owner", "Computer", "Comment");
		
		for (Workspace w : connectionFactory.createConnection(server, usernameAndDomain, password).getVersionControlClient().queryWorkspaces(null, owner, computer)) {
			// One row per workspace returned; defaultString turns a null comment into an empty
			// cell.
			table.add(w.getName(), w.getOwnerName(), w.getComputer(), StringUtils.defaultString(w.getComment()));
		}
		
		System.out.println(table);
	}
}
