package com.microsoft.tfs.core.clients.versioncontrol;

/** Stand-in for the TFS SDK for Java (see README): what a get does to one item. */
public final class OperationStatus {
	public static final OperationStatus CONFLICT = new OperationStatus(0);
	public static final OperationStatus GETTING = new OperationStatus(4);
	public static final OperationStatus REPLACING = new OperationStatus(5);
	public static final OperationStatus DELETING = new OperationStatus(6);

	private final int value;

	private OperationStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
