package com.dratevo.handcricket;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
