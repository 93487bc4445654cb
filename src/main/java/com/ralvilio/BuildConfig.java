package com.ralvilio;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
