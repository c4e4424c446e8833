package com.microsoft.tfs.core.config;

/** Stand-in for the TFS SDK for Java (see README): the stand-in connection has no data to hand its advisor. */
public class ConnectionInstanceData {
}
