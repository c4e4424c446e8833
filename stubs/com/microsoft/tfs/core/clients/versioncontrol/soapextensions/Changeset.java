package com.microsoft.tfs.core.clients.versioncontrol.soapextensions;

import java.util.Calendar;

/** Stand-in for the TFS SDK for Java (see README): a changeset of the stand-in server folder. */
public class Changeset {
	private final int changesetID;
	private final String owner;
	private final Calendar date;
	private final String comment;
	private final Change[] changes;

	public Changeset(int changesetID, String owner, Calendar date, String comment, Change[] changes) {
		this.changesetID = changesetID;
		this.owner = owner;
		this.date = date;
		this.comment = comment;
		this.changes = changes;
	}

	public int getChangesetID() {
		return changesetID;
	}

	public String getOwner() {
		return owner;
	}

	public Calendar getDate() {
		return date;
	}

	public String getComment() {
		return comment;
	}

	public Change[] getChanges() {
		return changes;
	}
}
