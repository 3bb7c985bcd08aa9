package com.android.xposed.finaly.bluetoothunlock;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
