package com.taldetro.road.camshd;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
