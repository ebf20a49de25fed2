/*
 * Initialises the DataManager singleton with the application at process start, before any activity
 * or service runs.
 */
package com.soltazo.music;

import android.app.Application;

import com.soltazo.music.data.DataManager;

public class MusicApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DataManager.getInstance().init(this);
    }
}
