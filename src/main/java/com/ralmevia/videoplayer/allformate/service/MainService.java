package com.ralmevia.videoplayer.allformate.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service behind the TV program lists. Every client gets the same TaskBinder, whose load
 * methods fetch in the background and answer on the main thread.
 */
public class MainService extends Service {
    private TaskBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new TaskBinder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new TaskBinder(this);
        }
        return binder;
    }
}
