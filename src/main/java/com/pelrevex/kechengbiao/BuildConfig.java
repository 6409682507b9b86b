package com.pelrevex.kechengbiao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
