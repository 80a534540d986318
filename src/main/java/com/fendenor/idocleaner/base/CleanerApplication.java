/*
 * Application subclass that publishes itself through a static getter set in onCreate and starts
 * the monitor service at launch. It also holds the last boost size and percent plus an untyped ad
 * list in memory for other screens. None of these values is persisted, so they reset whenever the
 * process restarts.
 */
package com.fendenor.idocleaner.base;

import android.app.Application;
import android.content.Intent;

import com.fendenor.idocleaner.server.MonitorService;
import com.fendenor.idocleaner.utils.Logger;

import java.util.List;

/**
 * The application: keeps the last boost numbers and the ad data for the result pages.
 */
public class CleanerApplication extends Application {
    private static CleanerApplication instance;
    private int boostMemorySize;
    private int boostMemoryPercent;
    private List adDataList;

    public static CleanerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            // If this throws, MonitorService.getInstance stays null until something else starts
            // the service.
            startService(new Intent(this, MonitorService.class));
        } catch (IllegalStateException e) {
            // Android 8+ refuses it while the app is in the background (woken by its job or a push).
            Logger.error("CleanerApplication", "monitor not started", e);
        }
    }

    public int getBoostMemorySize() {
        return boostMemorySize;
    }

    public void setBoostMemorySize(int size) {
        boostMemorySize = size;
    }

    public int getBoostMemoryPercent() {
        return boostMemoryPercent;
    }

    public void setBoostMemoryPercent(int percent) {
        boostMemoryPercent = percent;
    }

    /**
     * Always true; no setting is read.
     */
    public boolean isAdEnabled() {
        return true;
    }

    public List getAdDataList() {
        return adDataList;
    }

    public void setAdDataList(List list) {
        adDataList = list;
    }
}
