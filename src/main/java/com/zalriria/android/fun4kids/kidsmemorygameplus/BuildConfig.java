package com.zalriria.android.fun4kids.kidsmemorygameplus;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
