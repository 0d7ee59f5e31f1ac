package com.solbeDor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
