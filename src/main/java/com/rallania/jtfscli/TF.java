/*
 * Dispatches on the first argument and passes the whole argument array, command name included, to
 * the chosen command; an unrecognized name does nothing.
 */
package com.rallania.jtfscli;

public class TF {
	public static void main(String[] args) throws Exception {
		String cmd = args[0];
		
		if (cmd.equals("workspaces")) {
			new WorkspacesCommand().run(args);
		} else if (cmd.equals("workspace")) {
			new WorkspaceCommand().run(args);
		} else if (cmd.equals("workfold")) {
			new WorkfoldCommand().run(args);
		} else if (cmd.equals("get")) {
			new GetCommand().run(args);
		} else if (cmd.equals("history")) {
			new HistoryCommand().run(args);
		}
	}
}
