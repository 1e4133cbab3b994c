package com.actions.owlplayer.app;

import android.app.Application;
import android.content.Context;

import com.actions.owlplayer.data.DataManager;
import com.actions.owlplayer.support.MediaManager;

/**
 * Process-wide holder for lazily created managers and for a flag recording that the library check
 * has run.
 */
public class OWLApplication extends Application {
    
    private DataManager dataManager;
    private MediaManager mediaManager;
    
    private boolean libsChecked = false;

    private int state = 0;

    public Context getContext() {
        return this;
    }

    public void setState(int state) {
        this.state = state;
    }
    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized DataManager getDataManager() {
        if (dataManager == null) {
            dataManager = new DataManager(this);
        }
        return dataManager;
    }
    
    public synchronized MediaManager getMediaManager() {
        if (mediaManager == null) {
            mediaManager = new MediaManager();
        }
        
        return mediaManager;
    }
    
    /**
     * Kept here rather than in an activity, so the check runs once per process.
     */
    public void markLibsChecked() {
        libsChecked = true;
    }
    
    public boolean isLibsChecked() {
        return libsChecked;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();      
    }
}
