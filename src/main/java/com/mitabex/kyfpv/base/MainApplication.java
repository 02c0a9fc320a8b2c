/*
 * Keeps the single application object reachable through getInstance and opens the camera link at
 * start-up; StreamClient's reader thread writes each reported status here through setCameraStatus,
 * and screens read it back.
 */
package com.mitabex.kyfpv.base;

import android.app.Application;

import com.mitabex.kyfpv.R;
import com.mitabex.kyfpv.utils.StreamClient;

/**
 * Holds what the connected camera reports and starts the link to it.
 */
public class MainApplication extends Application {

    private static MainApplication instance;
    /**
     * Volatile because the link's reader thread writes these while the UI thread reads them;
     * before any status arrives they are 0 and false.
     */
    private volatile int fakeResolutionNumber;
    private volatile boolean doubleCamera;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        StreamClient.getInstance().start(getString(R.string.camera_host),
                getResources().getInteger(R.integer.camera_port));
    }

    public int getFakeResolutionNumber() {
        return fakeResolutionNumber;
    }

    public boolean isDoubleCamera() {
        return doubleCamera;
    }

    public void setCameraStatus(int fakeResolutionNumber, boolean doubleCamera) {
        this.fakeResolutionNumber = fakeResolutionNumber;
        this.doubleCamera = doubleCamera;
    }
}
