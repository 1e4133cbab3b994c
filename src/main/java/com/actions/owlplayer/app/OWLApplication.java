/*
 * Process-wide holder for a media item cache and a job executor, each created on its first
 * request, plus a flag recording that the library check has run. The flag lives only in memory and
 * starts false in every new process. StorageActivity reads and sets it so the check runs once per
 * process.
 */
package com.actions.owlplayer.app;

import android.app.Application;
import android.content.Context;

import com.actions.owlplayer.data.MediaItemCache;
import com.actions.owlplayer.support.JobExecutor;

public class OWLApplication extends Application {
    
    private MediaItemCache mediaItemCache;
    private JobExecutor jobExecutor;
    
    private boolean libsChecked = false;

    private int state = 0;

    public Context getContext() {
        return this;
    }

    public void setState(int state) {
        this.state = state;
    }
    /**
     * synchronized so that first calls arriving from different threads at the same time still
     * create just one cache.
     */
    public synchronized MediaItemCache getMediaItemCache() {
        if (mediaItemCache == null) {
            mediaItemCache = new MediaItemCache(this);
        }
        return mediaItemCache;
    }
    
    public synchronized JobExecutor getJobExecutor() {
        if (jobExecutor == null) {
            jobExecutor = new JobExecutor();
        }
        
        return jobExecutor;
    }
    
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
