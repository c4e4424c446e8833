/*
 * Runs a get on the workspace cached for the current directory. run picks one of four get methods
 * from -version and the first plain argument after the command name. Each of them obtains a
 * Workspace through getWorkspace, which also registers a progress-printing listener, then calls
 * Workspace.get with options that getOptions builds from the flags. Version text after the last
 * ";" of the item is treated like -version.
 */
package com.rallania.jtfscli;

import com.rallania.jtfscli.util.SpecFactory;
import com.rallania.jtfscli.util.TFSConnectionFactory;
import com.rallania.jtfscli.util.Util;
import com.microsoft.tfs.core.clients.versioncontrol.GetOptions;
import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;
import com.microsoft.tfs.core.clients.versioncontrol.events.GetEvent;
import com.microsoft.tfs.core.clients.versioncontrol.events.GetListener;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.GetRequest;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.ItemType;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Workspace;
import com.microsoft.tfs.core.clients.versioncontrol.specs.WorkspaceSpec;
import com.microsoft.tfs.core.clients.versioncontrol.specs.version.LatestVersionSpec;
import com.microsoft.tfs.core.clients.versioncontrol.specs.version.VersionSpec;
import com.microsoft.tfs.core.clients.versioncontrol.workspacecache.CachedWorkspace;
import com.microsoft.tfs.core.clients.versioncontrol.workspacecache.WorkspaceCache;

import java.io.File;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GetCommand extends Command {
	protected final SpecFactory specFactory;
	
	public GetCommand(TFSConnectionFactory connectionFactory, SpecFactory specFactory) {
		super(connectionFactory);
		this.specFactory = specFactory;
	}
	
	public GetCommand() {
		super();
		this.specFactory = new SpecFactory();
	}

	@Override
	public void run(String[] args, String usernameAndDomain, String password) throws Exception {
		Map<String, String> parsedArgs = ArgParser.parse(Arrays.asList(args));
		// subList(1, ...) drops args[0], the command name, which would otherwise count as a plain
		// argument.
		List<String> regularArgs = ArgParser.findRegularArgs(Arrays.asList(args).subList(1, args.length));
		boolean all = parsedArgs.containsKey("-all");
		boolean overwrite = parsedArgs.containsKey("-overwrite");
		boolean force = parsedArgs.containsKey("-force");
		boolean preview = parsedArgs.containsKey("-preview");
		boolean recursive = parsedArgs.containsKey("-recursive");
		
		if (parsedArgs.containsKey("-version")) {
			// With -version the first plain argument is used whole; a ";" inside it is not split
			// off.
			if (!regularArgs.isEmpty()) {
				get(parsedArgs.get("-version"), regularArgs.get(0), all, overwrite, force, preview, recursive);
			} else {
				getVersionspec(parsedArgs.get("-version"), all, overwrite, force, preview);
			}
		} else if (!regularArgs.isEmpty()) {
			// lastIndexOf means only the final ";" separates, e.g. "dir/a;b;C5" gives item
			// "dir/a;b" and version text "C5".
			int semicolonPosition = regularArgs.get(0).lastIndexOf(';');
			
			if (semicolonPosition != -1) {
				get(regularArgs.get(0).substring(semicolonPosition + 1), regularArgs.get(0).substring(0, semicolonPosition), all, overwrite, force, preview, recursive);
			} else {
				getItemspec(regularArgs.get(0), all, overwrite, force, preview, recursive);
			}
		} else {
			get(all, overwrite, force, preview);
		}
	}
	
	public void get(boolean all, boolean overwrite, boolean force, boolean preview) {
		// With no item and no version, the whole workspace is fetched using only the option flags.
		getWorkspace(System.getProperty("user.dir")).get(getOptions(all, overwrite, force, preview));
	}
	
	public Workspace getWorkspace(String localPath) {
		// The local path selects the cached workspace entry, and that same entry supplies both the
		// connection and, through realize, the Workspace returned.
		CachedWorkspace cw = WorkspaceCache.load(connectionFactory.getDefaultPersistenceStore()).findCachedWorkspace(localPath);
		final VersionControlClient client = connectionFactory.createConnectionForWorkspace(cw).getVersionControlClient();

		// The listener is added to the client before realize, so every get through the returned
		// Workspace prints progress; each call to getWorkspace adds another listener to the client
		// it obtains.
		client.getEventEngine().addGetListener(new GetListener() {
			// Remembers the last directory heading printed, so that files in the same folder are
			// listed under one heading.
			File previousDirectory = null;
			
			@Override
			public void onGet(GetEvent event) {
				
				// A folder prints its own heading and becomes the current directory; when the
				// event names a server path, the local path comes from the workspace mapping.
				if (event.getOperation().getItemType().equals(ItemType.FOLDER)) {
					printDirectory(event.getLocalOrServerItem());
					
					if (Util.isServerPath(event.getLocalOrServerItem())) {
						previousDirectory = new File(event.getWorkspace().getMappedLocalPath(event.getServerItem()));
					} else {
						previousDirectory = new File(event.getLocalItem());
					}
				} else {
					File f;
					
					if (Util.isServerPath(event.getLocalOrServerItem())) {
						f = new File(event.getWorkspace().getMappedLocalPath(event.getServerItem()));
					} else {
						f = new File(event.getLocalItem());
					}
					
					// A heading is printed only when the parent differs from the last one: a/x
					// then a/y print "a:" once, while a/y then b/z print a second heading.
					if (!f.getParentFile().equals(previousDirectory)) {
						previousDirectory = f.getParentFile();
						printDirectory(previousDirectory.getAbsolutePath());
					}
					
					System.out.println(Util.getOperationStatusString(event.getStatus()) + " " + f.getName());
				}
			}
			
			private void printDirectory(String directory) {
				System.out.println();
				System.out.println(directory + ":");
			}
		});
		
		return cw.realize(client);
	}

	/**
	 * Options accumulate through combine, starting from NONE. Force equals all plus overwrite, so
	 * -force together with -all or -overwrite adds nothing further; all with preview gives
	 * FORCE_GET_ALL and PREVIEW.
	 */
	public static GetOptions getOptions(boolean all, boolean overwrite, boolean force, boolean preview) {
		GetOptions ret = GetOptions.NONE;
		
		if (all) {
			ret = ret.combine(GetOptions.FORCE_GET_ALL);
		}
		
		if (overwrite) {
			ret = ret.combine(GetOptions.OVERWRITE);
		}
		
		if (force) {
			ret = ret.combine(GetOptions.FORCE_GET_ALL).combine(GetOptions.OVERWRITE);
		}
		
		if (preview) {
			ret = ret.combine(GetOptions.PREVIEW);
		}
		
		return ret;
	}
	
	public GetRequest createGetRequest(String itemSpec, boolean recursive, VersionSpec versionSpec) {
		return new GetRequest(specFactory.createItemspec(itemSpec, recursive), versionSpec);
	}

	public void getItemspec(String itemSpec, boolean all, boolean overwrite, boolean force, boolean preview,
			boolean recursive) {
		// Without version text, the item is fetched at the latest version.
		getWorkspace(System.getProperty("user.dir")).get(createGetRequest(itemSpec, recursive, LatestVersionSpec.INSTANCE), getOptions(all, overwrite, force, preview));
	}
	
	public void getVersionspec(String versionSpec, boolean all, boolean overwrite, boolean force, boolean preview) throws ParseException {
		Workspace w = getWorkspace(System.getProperty("user.dir"));
		// createVersionSpec receives this workspace's name and owner as a WorkspaceSpec, or null
		// when the workspace has no name.
		w.get(specFactory.createVersionSpec(versionSpec, w.getName() == null ? null : new WorkspaceSpec(w.getName(), w.getOwnerName())), getOptions(all, overwrite, force, preview));
	}
	
	public void get(String versionSpec, String itemSpec, boolean all, boolean overwrite, boolean force, boolean preview,
			boolean recursive) throws ParseException {
		Workspace w = getWorkspace(System.getProperty("user.dir"));
		// Same version handling as getVersionspec, but the get is limited to one item spec,
		// optionally recursive.
		w.get(createGetRequest(itemSpec, recursive, specFactory.createVersionSpec(versionSpec, w.getName() == null ? null : new WorkspaceSpec(w.getName(), w.getOwnerName()))), getOptions(all, overwrite, force, preview));
	}
}
