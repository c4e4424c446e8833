/*
 * Runs each job end to end through TF.main and checks both what it prints and what it leaves
 * behind. setUp rebuilds the server folder from scratch, empties the working folder and points
 * user.home at a fresh folder, so no test sees another's workspaces, cache or files. tf captures
 * standard output and signs in as DOM\me. client and read then inspect the server, the workspace
 * cache and the local files directly, without going through the command line.
 */
package com.rallania.jtfscli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rallania.jtfscli.util.TFSConnectionFactory;
import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;
import com.microsoft.tfs.core.clients.versioncontrol.exceptions.ServerPathFormatException;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Workspace;
import com.microsoft.tfs.core.clients.versioncontrol.workspacecache.WorkspaceCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job of JOBS.md run through TF.main, as a user runs it in the working folder of the tests
 * (target/test-run), on a server folder of three changesets: 1 adds proj/a.txt and proj/sub/b.txt,
 * 2 edits a.txt and adds sub/c.txt, 3 deletes b.txt and edits c.txt; label rel is changeset 2.
 */
public class JobsTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private final File here = new File(System.getProperty("user.dir"));
	private String server;

	@Before
	public void setUp() throws IOException {
		// Deletes everything below the working folder but keeps the folder itself, because get
		// writes there and a file left by an earlier test would change what get prints. Reverse
		// order puts each path before its parent (here/sub/b.txt, then here/sub), so every folder
		// is already empty when it is deleted.
		Files.walk(here.toPath()).sorted(Comparator.reverseOrder()).filter(p -> !p.equals(here.toPath())).forEach(p -> p.toFile().delete());
		// Gives each test an empty workspace cache, which is why the count of cached workspaces
		// below can be exactly 1.
		System.setProperty("user.home", temp.newFolder("home").getPath());
		server = temp.newFolder("server").getPath();
		// Each changeset folder holds the whole tree at that changeset. Changeset 3 leaves out
		// b.txt, and that is how it deletes it; a.txt stays a2, so 3 does not count as an edit of
		// it. A null comment stores no comment key at all.
		changeset(1, "DOM\\me", "2026-01-01T10:00:00", "first", "proj/a.txt=a1", "proj/sub/b.txt=b1");
		changeset(2, "DOM\\other", "2026-02-01T10:00:00", "second", "proj/a.txt=a2", "proj/sub/b.txt=b1", "proj/sub/c.txt=c2");
		changeset(3, "DOM\\me", "2026-03-01T10:00:00", null, "proj/a.txt=a2", "proj/sub/c.txt=c3");
		Files.writeString(new File(server, "labels.properties").toPath(), "rel=2\n");
	}

	/**
	 * Each file is given as "path=content" and split at the first '=', so content may contain '='
	 * but a path may not.
	 */
	private void changeset(int n, String owner, String date, String comment, String... files) throws IOException {
		for (String file : files) {
			File f = new File(server, "changesets/" + n + "/" + file.substring(0, file.indexOf('=')));
			f.getParentFile().mkdirs();
			Files.writeString(f.toPath(), file.substring(file.indexOf('=') + 1));
		}
		Properties p = new Properties();
		p.setProperty("owner", owner);
		p.setProperty("date", date);
		if (comment != null) {
			p.setProperty("comment", comment);
		}
		try (FileOutputStream out = new FileOutputStream(new File(server, "changesets/" + n + ".properties"))) {
			p.store(out, null);
		}
	}

	/**
	 * Appends the login so TF.main never prompts on standard input. The finally restores
	 * System.out even when the job throws, and the exception still reaches the test, which the
	 * unmap test relies on. CRLF becomes LF so the expected strings hold on any platform.
	 */
	private String tf(String... args) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			String[] all = Arrays.copyOf(args, args.length + 1);
			all[args.length] = "-login:DOM\\me,secret";
			TF.main(all);
		} finally {
			System.setOut(stdout);
		}
		return out.toString().replace("\r\n", "\n");
	}

	/**
	 * Reads the server directly as DOM\me, so the assertions do not depend on the command under
	 * test.
	 */
	private VersionControlClient client() {
		return new TFSConnectionFactory().createConnection(server, "DOM\\me", "secret").getVersionControlClient();
	}

	/**
	 * Returns null for a missing file, which is how the tests see that get deleted something.
	 */
	private String read(String path) throws IOException {
		File f = new File(here, path);
		return f.exists() ? Files.readString(f.toPath()) : null;
	}

	/**
	 * Maps $/proj onto the working folder itself, so "sub/b.txt" and the folder headers in get's
	 * output (here and here/sub) line up with server paths.
	 */
	private void mapHere() throws Exception {
		tf("workspace", "-new", "ws", "-server:" + server);
		tf("workfold", "-map", "-server:" + server, "-workspace:ws", "$/proj", ".");
	}

	@Test
	public void workspacesListsTheSignedInUsersWorkspacesOfThisComputer() throws Exception {
		tf("workspace", "-new", "ws", "-server:" + server, "-comment:hello");
		tf("workspace", "-new", "ws2", "-server:" + server);
		tf("workspace", "-new", "ws3;DOM\\other", "-server:" + server);
		String computer = VersionControlClient.localComputer();
		String table = tf("workspaces", "-server:" + server).replaceAll(" +", " ");
		// Runs of spaces are collapsed so column widths don't matter. With no filters, only
		// DOM\me's workspaces on this computer are listed, so ws3 (owned by DOM\other) appears
		// only with -owner:*.
		assertTrue(table, table.endsWith("\nws DOM\\me " + computer + " hello \nws2 DOM\\me " + computer + " \n\n"));
		assertTrue(tf("workspaces", "-server:" + server, "-owner:*").contains("\nws3       DOM\\other"));
		assertTrue(!tf("workspaces", "-server:" + server, "-computer:elsewhere").contains("\nws"));
	}

	@Test
	public void workspaceNewCreatesItOnTheServerAndInTheCache() throws Exception {
		// "name;owner" creates the workspace for another owner. It is still cached because it
		// belongs to this computer.
		tf("workspace", "-new", "ws;DOM\\other", "-server:" + server, "-comment:hi");
		assertEquals("hi", client().queryWorkspace("ws", "DOM\\other").getComment());
		assertEquals(1, new File(System.getProperty("user.home"), ".jtfscli/jtfscli/1.0/workspaces").list().length);
	}

	@Test
	public void workspaceDeleteRemovesItFromTheServerAndTheCache() throws Exception {
		mapHere();
		tf("workspace", "-delete", "ws", "-server:" + server);
		assertNull(client().queryWorkspace("ws", null));
		assertNull(WorkspaceCache.load(new TFSConnectionFactory().getDefaultPersistenceStore()).findCachedWorkspace(here.getPath()));
	}

	@Test
	public void workfoldMapPutsTheMappingOnTheServerAndInTheCache() throws Exception {
		tf("workspace", "-new", "ws", "-server:" + server);
		tf("workfold", "-map", "-server:" + server, "-workspace:ws", "$/proj", "local");
		// The relative "local" is resolved against the working folder.
		assertEquals(new File(here, "local").getPath(), client().queryWorkspace("ws", ".").getExactMappingForServerPath("$/proj").getLocalItem());
		// A path below a mapped folder finds its workspace in the cache.
		assertEquals("ws", WorkspaceCache.load(new TFSConnectionFactory().getDefaultPersistenceStore()).findCachedWorkspace(new File(here, "local/sub").getPath()).getName());
	}

	@Test
	public void workfoldUnmapTakesALocalOrAServerPath() throws Exception {
		tf("workspace", "-new", "ws", "-server:" + server);
		tf("workfold", "-map", "-server:" + server, "-workspace:ws", "$/proj", "local");
		tf("workfold", "-map", "-server:" + server, "-workspace:ws", "$/other", "other");
		tf("workfold", "-unmap", "-server:" + server, "-workspace:ws", "local");
		tf("workfold", "-unmap", "-server:" + server, "-workspace:ws", "$/other");
		assertEquals(0, client().queryWorkspace("ws", null).getFolders().length);
		try {
			// "unmapped" is not a mapped local folder, so it is taken as a server path. It lacks
			// "$/", so the exception propagates out of TF.main.
			tf("workfold", "-unmap", "-server:" + server, "-workspace:ws", "unmapped");
			throw new AssertionError("a path that is neither mapped nor a server path must fail");
		} catch (ServerPathFormatException expected) {
		}
	}

	@Test
	public void getBringsTheWorkspaceToAVersionAndPrintsItByFolder() throws Exception {
		mapHere();
		// At latest (C3), a.txt is a2 and sub holds only c.txt, since b.txt was deleted in 3.
		// Output is grouped under a blank line and a "folder:" header. The second get prints
		// nothing because everything is already at that version.
		assertEquals("\n" + here + ":\nGetting a.txt\n\n" + here + "/sub:\nGetting c.txt\n", tf("get"));
		assertEquals("", tf("get"));
		// Going back to C1, a.txt differs, so it is replaced; b.txt exists at 1, so it is fetched;
		// c.txt does not exist at 1, so it is deleted.
		assertEquals("\n" + here + ":\nReplacing a.txt\n\n" + here + "/sub:\nGetting b.txt\nDeleting c.txt\n", tf("get", "-version:C1"));
		assertEquals("a1", read("a.txt"));
		assertEquals("b1", read("sub/b.txt"));
		assertNull(read("sub/c.txt"));
	}

	@Test
	public void getKeepsLocalEditsUnlessOverwriteAndPreviewChangesNothing() throws Exception {
		mapHere();
		tf("get", "-version:C1");
		// -all fetches files again even though they are already at C1.
		assertEquals("\n" + here + ":\nGetting a.txt\n\n" + here + "/sub:\nGetting b.txt\n", tf("get", "-all", "-version:C1"));
		Files.writeString(new File(here, "a.txt").toPath(), "mine");
		// A local edit conflicts with the incoming a2. The check on c.txt below shows that preview
		// wrote nothing.
		assertTrue(tf("get", "-preview").contains("Conflicting a.txt"));
		assertNull(read("sub/c.txt"));
		assertTrue(tf("get").contains("Conflicting a.txt\n"));
		assertEquals("mine", read("a.txt"));
		assertTrue(tf("get", "-overwrite").contains("Replacing a.txt"));
		assertEquals("a2", read("a.txt"));
	}

	@Test
	public void getOneItemAtAVersion() throws Exception {
		mapHere();
		// A ";C1" suffix gives one item its own version. Only b.txt is fetched, and a.txt stays
		// absent.
		assertEquals("\n" + here + "/sub:\nGetting b.txt\n", tf("get", "sub/b.txt;C1"));
		assertNull(read("a.txt"));
		// Label rel resolves to changeset 2, so c.txt is c2.
		tf("get", "-version:Lrel", "$/proj/sub", "-recursive");
		assertEquals("c2", read("sub/c.txt"));
		tf("get", "$/proj/a.txt");
		assertEquals("a2", read("a.txt"));
		// 2026-01-15 falls between C1 (Jan 1) and C2 (Feb 1), so the date resolves to C1: a.txt
		// goes back to a1 and c.txt is deleted.
		tf("get", "-version:D2026-01-15");
		assertEquals("a1", read("a.txt"));
		assertNull(read("sub/c.txt"));
	}

	@Test
	public void historyListsTheChangesetsThatTouchedTheItem() throws Exception {
		// Works without a workspace when -server is given with a server path. Rows come oldest
		// first.
		assertTrue(tf("history", "-recursive", "$/proj", "-server:" + server).matches("(?s).*\n1 .*\n2 .*\n3 .*"));
		mapHere();
		String table = tf("history", "-recursive", "$/proj");
		assertTrue(table, table.startsWith("Changeset User      Date                     Comment \n"));
		// Columns are padded to the widest cell, and dates print as "Jan 01, 2026 10:00:00 AM".
		assertTrue(table, table.contains("\n1         DOM\\me    Jan 01, 2026 10:00:00 AM first   \n2         DOM\\other Feb 01, 2026 10:00:00 AM second  \n3 "));
		// b.txt is listed for 1 (add) and 3 (delete), not 2, where its content stayed b1. The
		// local path is resolved through the workspace mapping.
		assertTrue(tf("history", "sub/b.txt").matches("(?s).*\n1 .*\n3 .*"));
		assertTrue(tf("history", "sub/b.txt", "-server:" + server).matches("(?s).*\n1 .*\n3 .*"));
		// The range C2~C3 combined with the user filter leaves only 2. The "- " row is the dash
		// line under the header.
		assertTrue(tf("history", "-recursive", "$/proj", "-version:C2~C3", "-user:DOM\\other").matches("(?s).*- \n2 [^\n]*\n\n"));
		// -stopafter:1 keeps only the newest changeset, 3.
		assertTrue(tf("history", "-recursive", "$/proj", "-stopafter:1").matches("(?s).*- \n3 [^\n]*\n\n"));
	}

	@Test
	public void historyDetailedListsTheChangedItems() throws Exception {
		mapHere();
		String detailed = tf("history", "-recursive", "$/proj", "-format:detailed", "-version:C2");
		// With a single version, the listing starts at changeset 2 and, as the next assertion
		// shows, still includes 3. Each changeset block ends with a "---" line.
		assertTrue(detailed, detailed.startsWith("Changeset: 2\nUser: DOM\\other\nDate: Feb 01, 2026 10:00:00 AM\n\nComment:\n  second\n\nItems:\n  edit $/proj/a.txt\n  add $/proj/sub/c.txt\n\n---"));
		// Changeset 3 has no comment, so its comment line is empty.
		assertTrue(detailed, detailed.contains("Changeset: 3\n") && detailed.contains("Comment:\n  \n\nItems:\n  delete $/proj/sub/b.txt\n  edit $/proj/sub/c.txt\n"));
	}
}
