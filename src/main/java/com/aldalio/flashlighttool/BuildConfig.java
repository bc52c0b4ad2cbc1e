package com.aldalio.flashlighttool;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
