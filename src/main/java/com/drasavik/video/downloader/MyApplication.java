/*
 * Application subclass holding one compile-time flag, isAdMob, set to true.
 */
package com.drasavik.video.downloader;

import android.app.Application;

public class MyApplication extends Application {

    public static final boolean isAdMob = true;
}
