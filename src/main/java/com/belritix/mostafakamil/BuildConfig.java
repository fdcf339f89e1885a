package com.belritix.mostafakamil;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
