package com.Norlatec.AutoLoginWifiDemo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
