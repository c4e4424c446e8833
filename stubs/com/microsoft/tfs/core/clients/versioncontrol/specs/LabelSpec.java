package com.microsoft.tfs.core.clients.versioncontrol.specs;

/** Stand-in for the TFS SDK for Java (see README): a label; the stand-in server has no label scopes. */
public class LabelSpec {
	private final String label;

	public LabelSpec(String label, String scope) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
