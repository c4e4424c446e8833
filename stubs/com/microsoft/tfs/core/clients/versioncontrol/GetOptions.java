package com.microsoft.tfs.core.clients.versioncontrol;

/** Stand-in for the TFS SDK for Java (see README): the flags of a get. */
public final class GetOptions {
	public static final GetOptions NONE = new GetOptions(0);
	public static final GetOptions PREVIEW = new GetOptions(1);
	public static final GetOptions FORCE_GET_ALL = new GetOptions(2);
	public static final GetOptions OVERWRITE = new GetOptions(4);

	private final int flags;

	private GetOptions(int flags) {
		this.flags = flags;
	}

	public GetOptions combine(GetOptions other) {
		return new GetOptions(flags | other.flags);
	}

	public boolean contains(GetOptions other) {
		return (flags & other.flags) == other.flags;
	}
}
