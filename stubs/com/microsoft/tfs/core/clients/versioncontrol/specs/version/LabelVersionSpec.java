/*
 * Reads the label's changeset from labels.properties in the server folder instead of asking a
 * server.
 */
package com.microsoft.tfs.core.clients.versioncontrol.specs.version;

import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;
import com.microsoft.tfs.core.clients.versioncontrol.specs.LabelSpec;

import java.io.File;

/** Stand-in for the TFS SDK for Java (see README): the changeset that labels.properties gives a label. */
public class LabelVersionSpec extends VersionSpec {
	private final LabelSpec label;

	public LabelVersionSpec(LabelSpec label) {
		this.label = label;
	}

	@Override
	public int resolve(VersionControlClient client, String serverItem) {
		String changeset = VersionControlClient.load(new File(client.getServerFolder(), "labels.properties")).getProperty(label.getLabel());
		if (changeset == null) {
			throw new IllegalArgumentException("The label " + label.getLabel() + " does not exist.");
		}
		return new ChangesetVersionSpec(Integer.parseInt(changeset.trim())).resolve(client, serverItem);
	}
}
