package com.microsoft.tfs.core.clients.versioncontrol;

import com.microsoft.tfs.core.clients.versioncontrol.events.VersionControlEventEngine;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Change;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.ChangeType;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Changeset;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Item;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.RecursionType;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.WorkingFolder;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Workspace;
import com.microsoft.tfs.core.clients.versioncontrol.specs.version.DateVersionSpec;
import com.microsoft.tfs.core.clients.versioncontrol.specs.version.VersionSpec;
import com.microsoft.tfs.core.persistence.PersistenceStore;
import com.microsoft.tfs.core.profiles.Profile;
import com.microsoft.tfs.core.profiles.ProfileProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the TFS SDK for Java (see README). The server is a folder: changesets/N/ holds the
 * tree of $/ at changeset N, changesets/N.properties its owner, date and comment, labels.properties
 * maps labels to changesets, and workspaces/ holds the workspaces. Any password is taken. Each
 * change to a workspace of this computer is copied to the workspace cache of the client's store.
 */
public class VersionControlClient {
	private final File server;
	private final Profile profile;
	private final PersistenceStore store;
	private final VersionControlEventEngine eventEngine = new VersionControlEventEngine();

	public VersionControlClient(Profile profile, PersistenceStore store) {
		String url = profile.getValue(ProfileProperties.SERVER_URL);
		this.server = (url.startsWith("file:") ? new File(URI.create(url)) : new File(url)).toPath().toAbsolutePath().normalize().toFile();
		this.profile = profile;
		this.store = store;
	}

	public VersionControlEventEngine getEventEngine() {
		return eventEngine;
	}

	public File getServerFolder() {
		return server;
	}

	public Workspace createWorkspace(WorkingFolder[] workingFolders, String workspaceName, String owner, String comment) {
		if (queryWorkspace(workspaceName, owner) != null) {
			throw new IllegalArgumentException("The workspace " + workspaceName + ";" + owner(owner) + " already exists.");
		}
		Properties p = new Properties();
		p.setProperty("name", workspaceName);
		p.setProperty("owner", owner(owner));
		p.setProperty("computer", localComputer());
		if (comment != null) {
			p.setProperty("comment", comment);
		}
		Workspace w = new Workspace(this, p);
		save(w);
		for (WorkingFolder wf : workingFolders == null ? new WorkingFolder[0] : workingFolders) {
			w.createWorkingFolder(wf);
		}
		return w;
	}

	public void deleteWorkspace(Workspace workspace) {
		workspaceFile(workspace.getName(), workspace.getOwnerName()).delete();
		cacheFile(workspace).delete();
	}

	/** An owner of null or "." is the signed-in user; null where there is no such workspace. */
	public Workspace queryWorkspace(String workspaceName, String owner) {
		File f = workspaceFile(workspaceName, owner(owner));
		return f.isFile() ? new Workspace(this, load(f)) : null;
	}

	/** A null filter, or "*", matches any value; an owner of "." is the signed-in user. */
	public Workspace[] queryWorkspaces(String workspaceName, String owner, String computer) {
		List<Workspace> ret = new ArrayList<Workspace>();
		for (File f : list(new File(server, "workspaces"))) {
			Workspace w = new Workspace(this, load(f));
			if (matches(workspaceName, w.getName()) && matches(owner == null ? null : owner(owner), w.getOwnerName()) && matches(computer, w.getComputer())) {
				ret.add(w);
			}
		}
		return ret.toArray(new Workspace[0]);
	}

	/**
	 * The changesets from versionFrom to versionTo that added, deleted or edited the item (with
	 * RecursionType.FULL, anything below it), newest maxCount of them. There are no renames, so the
	 * path alone names the item: version, deletionId and slotMode change nothing.
	 */
	public Changeset[] queryHistory(String item, VersionSpec version, int deletionId, RecursionType recursion, String user, VersionSpec versionFrom, VersionSpec versionTo, int maxCount, boolean includeFileDetails, boolean slotMode, boolean includeDownloadInfo, boolean sortAscending) {
		for (Workspace w : item.startsWith("$") ? new Workspace[0] : queryWorkspaces(null, null, localComputer())) {
			String serverItem = w.getMappedServerPath(item);
			if (serverItem != null) {
				item = serverItem;
				break;
			}
		}
		int from = versionFrom == null ? 1 : versionFrom.resolve(this, item);
		LinkedList<Changeset> ret = new LinkedList<Changeset>();
		for (int n = versionTo == null ? getLatestChangeset() : versionTo.resolve(this, item); n >= from && ret.size() < maxCount; n--) {
			List<Change> changes = getChanges(n, item, recursion == RecursionType.FULL);
			Properties p = load(new File(server, "changesets/" + n + ".properties"));
			if (!changes.isEmpty() && (user == null || user.equals(p.getProperty("owner")))) {
				Calendar date = Calendar.getInstance();
				date.setTime(getChangesetDate(n));
				Changeset cs = new Changeset(n, p.getProperty("owner"), date, p.getProperty("comment"), changes.toArray(new Change[0]));
				if (sortAscending) {
					ret.addFirst(cs);
				} else {
					ret.addLast(cs);
				}
			}
		}
		return ret.toArray(new Changeset[0]);
	}

	private List<Change> getChanges(int changeset, String item, boolean recursive) {
		List<Change> ret = new ArrayList<Change>();
		Set<String> items = new TreeSet<String>(listItems(item, changeset - 1, recursive));
		items.addAll(listItems(item, changeset, recursive));
		for (String i : items) {
			File before = getFile(changeset - 1, i), after = getFile(changeset, i);
			ChangeType type = !before.exists() ? ChangeType.ADD : !after.exists() ? ChangeType.DELETE : sameContent(before, after) ? null : ChangeType.EDIT;
			if (type != null) {
				ret.add(new Change(type, new Item(i)));
			}
		}
		return ret;
	}

	public int getLatestChangeset() {
		int ret = 0;
		for (File f : list(new File(server, "changesets"))) {
			if (f.isDirectory()) {
				ret = Math.max(ret, Integer.parseInt(f.getName()));
			}
		}
		return ret;
	}

	public Date getChangesetDate(int changeset) {
		try {
			return new DateVersionSpec(load(new File(server, "changesets/" + changeset + ".properties")).getProperty("date")).getDate();
		} catch (ParseException e) {
			throw new IllegalStateException("Changeset " + changeset + " has no valid date.", e);
		}
	}

	/** The file or folder of a server item at a changeset; it does not exist where the item doesn't. */
	public File getFile(int changeset, String serverItem) {
		return new File(server, "changesets/" + changeset + "/" + serverItem.substring(2));
	}

	/** The item, if it exists at the changeset, and with recursive all below it. */
	public List<String> listItems(String serverItem, int changeset, boolean recursive) {
		List<String> ret = new ArrayList<String>();
		File f = getFile(changeset, serverItem);
		if (f.exists()) {
			ret.add(serverItem);
			String[] children = recursive ? f.list() : null;
			for (String child : children == null ? new String[0] : children) {
				ret.addAll(listItems((serverItem.endsWith("/") ? serverItem : serverItem + "/") + child, changeset, true));
			}
		}
		return ret;
	}

	/** Stores the workspace on the server and, where it is this computer's, in the workspace cache. */
	public void save(Workspace workspace) {
		Properties p = workspace.getProperties();
		store(p, workspaceFile(workspace.getName(), workspace.getOwnerName()));
		if (localComputer().equals(workspace.getComputer())) {
			Properties cached = new Properties();
			for (String key : p.stringPropertyNames()) {
				if (!key.startsWith("held.")) {
					cached.setProperty(key, p.getProperty(key));
				}
			}
			cached.setProperty("server", server.getPath());
			cached.setProperty("domain", profile.getValue(ProfileProperties.USER_DOMAIN));
			cached.setProperty("user", profile.getValue(ProfileProperties.USER_NAME));
			store(cached, cacheFile(workspace));
		}
	}

	private String owner(String owner) {
		String domain = profile.getValue(ProfileProperties.USER_DOMAIN);
		return owner == null || owner.equals(".") ? (domain.isEmpty() ? "" : domain + "\\") + profile.getValue(ProfileProperties.USER_NAME) : owner;
	}

	private static boolean matches(String filter, String value) {
		return filter == null || filter.equals("*") || filter.equals(value);
	}

	private File workspaceFile(String workspaceName, String owner) {
		return new File(server, "workspaces/" + URLEncoder.encode(workspaceName + ";" + owner, StandardCharsets.UTF_8) + ".properties");
	}

	private File cacheFile(Workspace workspace) {
		return new File(store.getDirectory(), "workspaces/" + URLEncoder.encode(server.getPath() + ";" + workspace.getName() + ";" + workspace.getOwnerName(), StandardCharsets.UTF_8) + ".properties");
	}

	public static String localComputer() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static boolean sameContent(File a, File b) {
		try {
			return a.isDirectory() ? b.isDirectory() : b.isFile() && Files.mismatch(a.toPath(), b.toPath()) == -1;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The files of a folder, sorted; none where the folder does not exist. */
	public static File[] list(File directory) {
		File[] ret = directory.listFiles();
		ret = ret == null ? new File[0] : ret;
		Arrays.sort(ret);
		return ret;
	}

	/** The properties of a file; none where the file does not exist. */
	public static Properties load(File file) {
		Properties ret = new Properties();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				ret.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return ret;
	}

	private static void store(Properties properties, File file) {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
