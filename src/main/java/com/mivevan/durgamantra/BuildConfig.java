package com.mivevan.durgamantra;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
