/*
 * Keeps the workspace as a Properties map that client.save writes out, and carries out gets by
 * copying the files that client.getFile gives for each changeset and firing a GetEvent for each
 * item, where the SDK's Workspace sends these requests to a server instead.
 */
package com.microsoft.tfs.core.clients.versioncontrol.soapextensions;

import com.microsoft.tfs.core.clients.versioncontrol.GetOptions;
import com.microsoft.tfs.core.clients.versioncontrol.OperationStatus;
import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;
import com.microsoft.tfs.core.clients.versioncontrol.events.GetEvent;
import com.microsoft.tfs.core.clients.versioncontrol.exceptions.ServerPathFormatException;
import com.microsoft.tfs.core.clients.versioncontrol.specs.ItemSpec;
import com.microsoft.tfs.core.clients.versioncontrol.specs.version.LatestVersionSpec;
import com.microsoft.tfs.core.clients.versioncontrol.specs.version.VersionSpec;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in for the TFS SDK for Java (see README): a workspace of the stand-in server folder, kept
 * as properties: name, owner, computer, comment, "folder.SERVER_PATH" = local path for each
 * working folder and "held.SERVER_PATH" = the changeset at which a got item is held.
 */
public class Workspace {
	private final VersionControlClient client;
	private final Properties properties;

	public Workspace(VersionControlClient client, Properties properties) {
		this.client = client;
		this.properties = properties;
	}

	public Properties getProperties() {
		return properties;
	}

	public String getName() {
		return properties.getProperty("name");
	}

	public String getOwnerName() {
		return properties.getProperty("owner");
	}

	public String getComputer() {
		return properties.getProperty("computer");
	}

	public String getComment() {
		return properties.getProperty("comment");
	}

	public WorkingFolder[] getFolders() {
		List<WorkingFolder> ret = new ArrayList<WorkingFolder>();
		for (String key : new TreeSet<String>(properties.stringPropertyNames())) {
			if (key.startsWith("folder.")) {
				ret.add(new WorkingFolder(key.substring(7), properties.getProperty(key)));
			}
		}
		return ret.toArray(new WorkingFolder[0]);
	}

	public void createWorkingFolder(WorkingFolder workingFolder) {
		properties.setProperty("folder." + workingFolder.getServerItem(), workingFolder.getLocalItem());
		client.save(this);
	}

	public void deleteWorkingFolder(WorkingFolder workingFolder) {
		properties.remove("folder." + workingFolder.getServerItem());
		client.save(this);
	}

	public WorkingFolder getExactMappingForLocalPath(String localPath) {
		for (WorkingFolder wf : getFolders()) {
			if (wf.getLocalItem().equals(WorkingFolder.absolute(localPath))) {
				return wf;
			}
		}
		return null;
	}

	public WorkingFolder getExactMappingForServerPath(String serverPath) {
		if (!serverPath.startsWith("$/")) {
			throw new ServerPathFormatException(serverPath);
		}
		for (WorkingFolder wf : getFolders()) {
			if (wf.getServerItem().equals(serverPath)) {
				return wf;
			}
		}
		return null;
	}

	/** The local path of a server path, through the working folder that holds it; null where none does. */
	public String getMappedLocalPath(String serverPath) {
		for (WorkingFolder wf : getFolders()) {
			String rest = WorkingFolder.below(serverPath, wf.getServerItem(), "/");
			if (rest != null) {
				return wf.getLocalItem() + rest.replace("/", File.separator);
			}
		}
		return null;
	}

	/** The server path of a local path, through the working folder that holds it; null where none does. */
	public String getMappedServerPath(String localPath) {
		for (WorkingFolder wf : getFolders()) {
			String rest = WorkingFolder.below(WorkingFolder.absolute(localPath), wf.getLocalItem(), File.separator);
			if (rest != null) {
				return wf.getServerItem() + rest.replace(File.separator, "/");
			}
		}
		return null;
	}

	/** The changeset at which the workspace holds the item, 0 where it holds none. */
	public int getHeldChangeset(String serverItem) {
		return Integer.parseInt(properties.getProperty("held." + serverItem, "0"));
	}

	/**
	 * Returns nothing here, where the SDK's get methods return a GetStatus, so callers learn what
	 * happened only from the GetEvents fired.
	 */
	public void get(GetOptions options) {
		get(LatestVersionSpec.INSTANCE, options);
	}

	public void get(VersionSpec version, GetOptions options) {
		List<GetRequest> requests = new ArrayList<GetRequest>();
		for (WorkingFolder wf : getFolders()) {
			requests.add(new GetRequest(new ItemSpec(wf.getServerItem(), RecursionType.FULL), version));
		}
		get(requests, options);
	}

	public void get(GetRequest request, GetOptions options) {
		get(Collections.singletonList(request), options);
	}

	/**
	 * Brings each mapped item of the requests to its target version, firing one GetEvent for each
	 * item that it gets, replaces, deletes or finds in conflict, folders before what they hold.
	 */
	private void get(List<GetRequest> requests, GetOptions options) {
		Map<String, Integer> targets = new HashMap<String, Integer>();
		for (GetRequest request : requests) {
			String root = request.getItemSpec().getItem();
			root = root.startsWith("$") ? root : getMappedServerPath(root);
			if (root == null) {
				throw new IllegalArgumentException(request.getItemSpec().getItem() + " is not in a working folder of " + getName() + ".");
			}
			boolean recursive = request.getItemSpec().getRecursionType() == RecursionType.FULL;
			Set<String> items = new HashSet<String>(client.listItems(root, request.getVersionSpec().resolve(client, root), recursive));
			for (String key : properties.stringPropertyNames()) {
				String rest = key.startsWith("held.") ? WorkingFolder.below(key.substring(5), root, "/") : null;
				if (rest != null && (recursive || rest.isEmpty())) {
					items.add(key.substring(5));
				}
			}
			for (String item : items) {
				if (getMappedLocalPath(item) != null) {
					targets.put(item, request.getVersionSpec().resolve(client, item));
				}
			}
		}
		// A folder sorts as "path/", a file as "parent/\0name": each folder, then its files, then its subfolders.
		TreeMap<String, String> ordered = new TreeMap<String, String>();
		for (String item : targets.keySet()) {
			int nameIndex = item.lastIndexOf('/') + 1;
			ordered.put(isFolder(item, targets.get(item)) ? item + "/" : item.substring(0, nameIndex) + "\0" + item.substring(nameIndex), item);
		}
		List<File> deletedFolders = new ArrayList<File>();
		for (Map.Entry<String, String> entry : ordered.entrySet()) {
			String item = entry.getValue();
			int target = targets.get(item);
			File to = client.getFile(target, item), held = client.getFile(getHeldChangeset(item), item), local = new File(getMappedLocalPath(item));
			OperationStatus status;
			if (!to.exists()) {
				if (!held.exists()) {
					continue;
				}
				status = OperationStatus.DELETING;
			} else if (!held.exists()) {
				status = OperationStatus.GETTING;
			} else if (!VersionControlClient.sameContent(held, to)) {
				status = OperationStatus.REPLACING;
			} else if (options.contains(GetOptions.FORCE_GET_ALL)) {
				status = OperationStatus.GETTING;
			} else {
				continue;
			}
			if (!options.contains(GetOptions.OVERWRITE) && local.isFile() && !VersionControlClient.sameContent(local, held)) {
				status = OperationStatus.CONFLICT;
			}
			boolean folder = entry.getKey().endsWith("/");
			client.getEventEngine().fireGetEvent(new GetEvent(this, new GetOperation(folder ? ItemType.FOLDER : ItemType.FILE), item, local.getPath(), status));
			if (options.contains(GetOptions.PREVIEW) || status == OperationStatus.CONFLICT) {
				continue;
			}
			if (status == OperationStatus.DELETING) {
				properties.remove("held." + item);
				if (folder) {
					deletedFolders.add(0, local);
				} else {
					local.delete();
				}
			} else {
				properties.setProperty("held." + item, String.valueOf(target));
				if (folder) {
					local.mkdirs();
				} else {
					copy(to, local);
				}
			}
		}
		// Deepest first, and only where emptied: a folder still holding a conflicting file stays.
		for (File f : deletedFolders) {
			f.delete();
		}
		if (!options.contains(GetOptions.PREVIEW)) {
			client.save(this);
		}
	}

	private boolean isFolder(String item, int target) {
		File to = client.getFile(target, item);
		return to.exists() ? to.isDirectory() : client.getFile(getHeldChangeset(item), item).isDirectory();
	}

	private static void copy(File from, File to) {
		try {
			to.getParentFile().mkdirs();
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
