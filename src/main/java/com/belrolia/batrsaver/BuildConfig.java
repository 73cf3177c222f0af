package com.belrolia.batrsaver;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.belrolia.batrsaver";
	/** The store build: default profile 1 (balanced); the other build starts on profile 5. */
	public static final boolean VERSION_LEGIMI = false;
}
