/*
 * Prints the change history of one item, either as a brief table or as detailed per-changeset
 * blocks. The three-argument run looks up the cached workspace for the current directory and
 * passes it on. The four-argument run turns the switches into a connection, a version and range, a
 * user filter, a limit and an item path. The ten-argument run queries the server and hands the
 * changesets to one of the two printers. With -server the connection uses that server and the
 * given credentials; otherwise it comes from the cached workspace.
 */
package com.rallania.jtfscli;

import com.rallania.jtfscli.util.SpecFactory;
import com.rallania.jtfscli.util.TFSConnectionFactory;
import com.rallania.jtfscli.util.TextTable;
import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Change;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Changeset;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.RecursionType;
import com.microsoft.tfs.core.clients.versioncontrol.specs.WorkspaceSpec;
import com.microsoft.tfs.core.clients.versioncontrol.specs.version.VersionSpec;
import com.microsoft.tfs.core.clients.versioncontrol.workspacecache.CachedWorkspace;
import com.microsoft.tfs.core.clients.versioncontrol.workspacecache.WorkspaceCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class HistoryCommand extends Command {
	protected final SpecFactory specFactory;
	
	public HistoryCommand(TFSConnectionFactory connectionFactory, SpecFactory specFactory) {
		super(connectionFactory);
		this.specFactory = specFactory;
	}
	
	public HistoryCommand() {
		super();
		this.specFactory = new SpecFactory();
	}
	
	@Override
	public void run(String[] args, String usernameAndDomain, String password) throws Exception {
		// The workspace is looked up by the current directory here; the overload below takes it as
		// a parameter.
		run(args, usernameAndDomain, password, WorkspaceCache.load(connectionFactory.getDefaultPersistenceStore()).findCachedWorkspace(System.getProperty("user.dir")));
	}

	public void run(String[] args, String usernameAndDomain, String password, CachedWorkspace cw) throws ParseException {
		Map<String, String> parsedArgs = ArgParser.parse(Arrays.asList(args));
		TFSTeamProjectCollection connection;
		// Skips args[0], the command name; regularArgs.get(0) below is the item, so at least one
		// plain argument must follow the command name.
		List<String> regularArgs = ArgParser.findRegularArgs(Arrays.asList(args).subList(1, args.length));
		VersionSpec version, versionFrom, versionTo;
		// Outside any cached workspace (possible with -server), there is no workspace spec.
		WorkspaceSpec workspace = cw == null ? null : new WorkspaceSpec(cw.getName(), cw.getOwnerName());
		
		if (parsedArgs.containsKey("-server")) {
			connection = connectionFactory.createConnection(parsedArgs.get("-server"), usernameAndDomain, password);
		} else {
			connection = connectionFactory.createConnectionForWorkspace(cw);
		}
		
		if (parsedArgs.containsKey("-version")) {
			String sVersion = parsedArgs.get("-version");
			// A "~" splits a range: "A~B" gives from A and to B. Without "~" only the start is set
			// and the end stays open. In both cases the queried version is the start.
			int versionSeparatorIndex = sVersion.indexOf('~');
			
			if (versionSeparatorIndex == -1) {
				versionFrom = specFactory.createVersionSpec(sVersion, workspace);
				versionTo = null;
			} else {
				versionFrom = specFactory.createVersionSpec(sVersion.substring(0, versionSeparatorIndex), workspace);
				versionTo = specFactory.createVersionSpec(sVersion.substring(versionSeparatorIndex + 1), workspace);
			}
			
			version = versionFrom;
		} else {
			versionFrom = versionTo = null;
			// Without -version, the item is queried at the "W" spec for this workspace, or at latest
			// when there is none, and the range is left open.
			version = specFactory.createVersionSpec(cw == null ? "T" : "W", workspace);
		}
		
		// Without -stopafter there is no limit; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		int stopAfter = parsedArgs.containsKey("-stopafter") ? Integer.parseInt(parsedArgs.get("-stopafter")) : Integer.MAX_VALUE;
		String user = null;
		
		if (parsedArgs.containsKey("-user")) {
			// "*" maps to null, the same as leaving out -user.
			user = parsedArgs.get("-user").equals("*") ? null : parsedArgs.get("-user");
		}
		
		boolean slotMode = parsedArgs.containsKey("-slotmode");
		RecursionType recursive = parsedArgs.containsKey("-recursive") ? RecursionType.FULL : RecursionType.NONE;
		// Only the exact value "detailed" selects detailed output; any other value, or no -format,
		// gives brief output.
		boolean isDetailed = parsedArgs.containsKey("-format") && parsedArgs.get("-format").equals("detailed");
		// Only the item path of the spec is kept; recursion is passed separately as recursive.
		String itemSpec = specFactory.createItemspec(regularArgs.get(0), recursive == RecursionType.FULL).getItem();
		
		run(connection, version, versionFrom, versionTo, stopAfter, user, slotMode, recursive, isDetailed, itemSpec);
	}
	
	public void run(TFSTeamProjectCollection connection, VersionSpec version, VersionSpec versionFrom,
			VersionSpec versionTo, int stopAfter, String user, boolean slotMode, RecursionType recursive,
			boolean isDetailed, String itemSpec) {
		// 12-hour clock with an AM/PM marker and an abbreviated month name.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");
		// The result may be null; both printers treat null as no changesets.
		Changeset[] changeSets = connection.getVersionControlClient().queryHistory(itemSpec, version, 0, recursive, user, versionFrom, versionTo, stopAfter, isDetailed, slotMode, false, true);
		
		if (isDetailed) {
			printDetailed(changeSets, sdf);
		} else {
			printBrief(changeSets, sdf);
		}
	}

	/**
	 * One table row per changeset; defaultString turns a null comment into an empty cell.
	 */
	public static void printBrief(Changeset[] changeSets, SimpleDateFormat dateFormat) {
		TextTable tt = new TextTable("Changeset", "User", "Date", "Comment");
		
		// A null result becomes an empty array, so only the table with no rows is printed.
		for (Changeset cs : changeSets == null ? new Changeset[0] : changeSets) {
			tt.add(String.valueOf(cs.getChangesetID()), cs.getOwner(), dateFormat.format(cs.getDate().getTime()), StringUtils.defaultString(cs.getComment()));
		}
		
		System.out.println(tt);
	}

	/**
	 * Prints each changeset as a block: header fields, the comment, then one line per change with
	 * its change type and server path.
	 */
	public static void printDetailed(Changeset[] changeSets, SimpleDateFormat dateFormat) {
		for (Changeset cs : changeSets == null ? new Changeset[0] : changeSets) {
			System.out.println("Changeset: " + cs.getChangesetID());
			System.out.println("User: " + cs.getOwner());
			System.out.println("Date: " + dateFormat.format(cs.getDate().getTime()));
			System.out.println();
			System.out.println("Comment:");
			System.out.println("  " + StringUtils.defaultString(cs.getComment()));
			System.out.println();
			System.out.println("Items:");
			
			for (Change c : cs.getChanges()) {
				System.out.print("  " + c.getChangeType().toUIString());
				System.out.println(" " + c.getItem().getServerItem());
			}
			
			System.out.println();
			// Left-padding the empty string to 79 with '-' yields a separator of 79 dashes.
			System.out.println(StringUtils.leftPad("", 79, '-'));
		}
	}
}
