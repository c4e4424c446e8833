/*
 * Unit checks of the rules the commands rely on, each called directly without running a whole job:
 * parsing options, finding a workspace owner, reading the login, building version and item specs,
 * combining get flags, and checking table row width.
 */
package com.rallania.jtfscli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rallania.jtfscli.util.SpecFactory;
import com.rallania.jtfscli.util.TextTable;
import com.microsoft.tfs.core.clients.versioncontrol.GetOptions;
import com.microsoft.tfs.core.clients.versioncontrol.specs.version.LatestVersionSpec;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/** The rules the jobs rest on: options, owners, credentials, specs, get flags, tables. */
public class RulesTest {
	@Test
	public void argParserNormalisesOptionsAndKeepsPlainArguments() {
		Map<String, String> parsed = ArgParser.parse(Arrays.asList("/version:C5", "-recursive", "-user:a", "-user:b:c", "sub/a.txt"));
		// "/version" becomes "-version". A repeated option keeps its last value, and that value is
		// split at the first colon only, giving "b:c". Plain arguments map to themselves.
		assertEquals("{-recursive=, -user=b:c, -version=C5, sub/a.txt=sub/a.txt}", parsed.toString());
		assertEquals(Arrays.asList("sub/a.txt"), ArgParser.findRegularArgs(Arrays.asList("/version:C5", "sub/a.txt", "-all")));
	}

	@Test
	public void workspaceOwnerComesFromTheOptionThenTheName() {
		Map<String, String> none = Collections.emptyMap();
		// The -owner option wins over an owner after ';'. An empty owner or no ';' gives null.
		assertEquals("o", WorkspaceCommand.getOwner(Collections.singletonMap("-owner", "o"), Arrays.asList("ws;x")));
		assertEquals("DOM\\x", WorkspaceCommand.getOwner(none, Arrays.asList("ws;DOM\\x")));
		assertNull(WorkspaceCommand.getOwner(none, Arrays.asList("ws;")));
		assertNull(WorkspaceCommand.getOwner(none, Arrays.asList("ws")));
	}

	@Test
	public void loginSplitsAtTheFirstCommaElsePromptsOnStandardInput() throws Exception {
		final String[] got = new String[2];
		Command command = new Command() {
			@Override
			public void run(String[] args, String username, String password) {
				got[0] = username;
				got[1] = password;
			}
		};
		// The login is split at the first comma only, so the password keeps its later commas.
		command.run(new String[] { "workspaces", "-login:DOM\\me,pa,ss" });
		assertEquals(Arrays.asList("DOM\\me", "pa,ss"), Arrays.asList(got));
		InputStream stdin = System.in;
		// Without -login, the user name and then the password are read as lines from standard
		// input.
		System.setIn(new ByteArrayInputStream("DOM\\you\nsecret\n".getBytes()));
		try {
			command.run(new String[] { "workspaces" });
		} finally {
			System.setIn(stdin);
		}
		assertEquals(Arrays.asList("DOM\\you", "secret"), Arrays.asList(got));
	}

	@Test
	public void specsRefuseWhatTheyCannotRead() throws ParseException {
		SpecFactory f = new SpecFactory();
		assertTrue(f.createVersionSpec("T", null) instanceof LatestVersionSpec);
		assertEquals(new File("").getAbsolutePath(), f.createItemspec(".", false).getItem());
		// Each bad spec must fail with one of the three exceptions caught below, including the
		// empty string.
		for (String bad : new String[] { "W", "X1", "Cx", "", "Dtoday" }) {
			try {
				f.createVersionSpec(bad, null);
				throw new AssertionError(bad + " must be refused");
			} catch (IllegalArgumentException | StringIndexOutOfBoundsException | ParseException expected) {
			}
		}
	}

	@Test
	public void forceIsAllPlusOverwrite() {
		GetOptions force = GetCommand.getOptions(false, false, true, false);
		// Force must add both FORCE_GET_ALL and OVERWRITE and must not add PREVIEW.
		assertTrue(force.contains(GetOptions.FORCE_GET_ALL) && force.contains(GetOptions.OVERWRITE) && !force.contains(GetOptions.PREVIEW));
	}

	@Test
	public void textTableRefusesARowOfTheWrongWidth() {
		try {
			// A row with one cell for a two-column table must be refused.
			new TextTable("Name", "C").add("one");
			throw new AssertionError("a row of the wrong width must be refused");
		} catch (IllegalArgumentException expected) {
		}
	}
}
