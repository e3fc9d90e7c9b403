package com.daldavik;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
