package com.example.zhly;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
