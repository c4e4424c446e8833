package com.microsoft.tfs.core.clients.versioncontrol.specs.version;

import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Stand-in for the TFS SDK for Java (see README): the newest changeset dated at or before a date. */
public class DateVersionSpec extends VersionSpec {
	private final Date date;

	/** Takes yyyy-MM-dd or yyyy-MM-dd'T'HH:mm:ss, in the default time zone. */
	public DateVersionSpec(String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd");
		ParsePosition position = new ParsePosition(0);
		format.setLenient(false);
		this.date = format.parse(date, position);
		if (this.date == null || position.getIndex() != date.length()) {
			throw new ParseException("Not a date: " + date, position.getErrorIndex());
		}
	}

	public Date getDate() {
		return date;
	}

	@Override
	public int resolve(VersionControlClient client, String serverItem) {
		for (int n = client.getLatestChangeset(); n > 0; n--) {
			if (!client.getChangesetDate(n).after(date)) {
				return n;
			}
		}
		throw new IllegalArgumentException("No changeset is dated at or before " + date + ".");
	}
}
