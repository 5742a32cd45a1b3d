package com.velvalia.hcicloudinput;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
