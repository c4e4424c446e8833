/*
 * Adds or removes a working-folder mapping in a named workspace on a given server. run reads -map
 * or -unmap, -server and -workspace, plus the plain arguments after the command name. Mapping
 * takes a server folder then a local folder; unmapping takes one path that may be local or server.
 * Both paths look up the workspace by name with owner ".".
 */
package com.rallania.jtfscli;

import com.rallania.jtfscli.util.TFSConnectionFactory;
import com.microsoft.tfs.core.clients.versioncontrol.exceptions.ServerPathFormatException;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.WorkingFolder;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Workspace;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WorkfoldCommand extends Command {
	public WorkfoldCommand(TFSConnectionFactory connectionFactory) {
		super(connectionFactory);
	}
	
	public WorkfoldCommand() {
		super();
	}

	@Override
	public void run(String[] args, String username, String password) throws Exception {
		// Both parse and findRegularArgs skip args[0], the command name.
		Map<String, String> parsedArgs = ArgParser.parse(Arrays.asList(args).subList(1, args.length));
		List<String> regularArgs = ArgParser.findRegularArgs(Arrays.asList(args).subList(1, args.length));
		
		// -map takes priority when both switches are given; with neither, nothing happens.
		if (parsedArgs.containsKey("-map")) {
			// The first plain argument is the server folder and the second is the local folder, so
			// two are required.
			mapWorkspace(parsedArgs.get("-server"), username, password, parsedArgs.get("-workspace"), regularArgs.get(0), regularArgs.get(1));
		} else if (parsedArgs.containsKey("-unmap")) {
			unmapWorkspace(parsedArgs.get("-server"), username, password, parsedArgs.get("-workspace"), regularArgs.get(0));
		}
	}
	
	public void mapWorkspace(String server, String usernameAndDomain, String password, String workspaceName, String serverDirectory, String localDirectory) {
		connectionFactory.createConnection(server, usernameAndDomain, password).getVersionControlClient().queryWorkspace(workspaceName, ".").createWorkingFolder(new WorkingFolder(serverDirectory, localDirectory));
	}
	
	public void unmapWorkspace(String server, String usernameAndDomain, String password, String workspaceName, String localOrServerDirectory) throws ServerPathFormatException, IOException {
		unmapWorkspace(connectionFactory.createConnection(server, usernameAndDomain, password).getVersionControlClient().queryWorkspace(workspaceName, "."), localOrServerDirectory);
	}
	
	public void unmapWorkspace(Workspace workspace, String localOrServerDirectory) throws ServerPathFormatException, IOException {
		// The path is tried first as a local mapping and, only when none matches, as a server
		// mapping, so one argument serves both forms.
		WorkingFolder wf = workspace.getExactMappingForLocalPath(localOrServerDirectory);
		
		if (wf == null) {
			workspace.deleteWorkingFolder(workspace.getExactMappingForServerPath(localOrServerDirectory));
		} else {
			workspace.deleteWorkingFolder(wf);
		}
	}
}
