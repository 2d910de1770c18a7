package com.evbetor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
