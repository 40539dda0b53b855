package com.soldarix.cityislandairport;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
