package com.renletix.riafollowunfollow;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
