/*
 * Lazily creates one process-wide DataManager that keeps the application context and the single
 * database helper. The application calls init once at start. getContext and getDaoHelper return
 * null until init has run, so callers depend on that order.
 */
package com.soltazo.music.data;

import android.content.Context;

import com.soltazo.music.data.local.dao.GreenDAOHelper;

/**
 * Holds the one database helper. The application initialises it at start.
 */
public class DataManager {
    private static DataManager instance;
    private Context context;
    private GreenDAOHelper daoHelper;

    public static synchronized DataManager getInstance() {
        if (instance == null)
            instance = new DataManager();
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed here is
        // not held for the life of the process.
        this.context = context.getApplicationContext();
        daoHelper = new GreenDAOHelper(this.context);
    }

    public Context getContext() {
        return context;
    }

    public GreenDAOHelper getDaoHelper() {
        return daoHelper;
    }
}
