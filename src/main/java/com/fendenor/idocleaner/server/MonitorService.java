/*
 * Started service that keeps a static reference to itself while alive and posts one ongoing
 * low-importance notification showing memory figures. The notification is rebuilt on create and
 * each time the main page calls onMainPageResumed. It also stores the time of the last boost in
 * shared preferences and offers a new boost three minutes after it.
 */
package com.fendenor.idocleaner.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.ui.activity.main.MainActivity;
import com.fendenor.idocleaner.utils.MemoryInfo;

/**
 * Remembers the last boost and keeps an ongoing notification of the memory in use.
 */
public class MonitorService extends Service {
    /** Boosting is offered again this long after the last boost. */
    private static final long BOOST_INTERVAL = 3 * 60 * 1000L;
    private static final String LAST_BOOST_KEY = "monitor.last_boost_time";
    private static final String CHANNEL_ID = "monitor";
    private static final int NOTIFICATION_ID = 2;
    /**
     * Set in onCreate and cleared in onDestroy, so callers of getInstance must handle null.
     */
    private static MonitorService instance;

    /**
     * @return the running service, or null.
     */
    public static MonitorService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        refresh();
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private SharedPreferences getPreferences() {
        // Same preferences file as ProcessScanner, since both are named after the package; the
        // keys differ.
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    public void setLastBoostTime(long time) {
        getPreferences().edit().putLong(LAST_BOOST_KEY, time).apply();
    }

    /**
     * @return true once the interval has passed since the last boost.
     */
    public boolean isBoostAvailable() {
        // With no stored time the default 0 makes the gap huge, so the first check is true. With a
        // last boost at t, t+120,000 ms gives false and t+180,000 ms gives true.
        return System.currentTimeMillis() - getPreferences().getLong(LAST_BOOST_KEY, 0) >= BOOST_INTERVAL;
    }

    public void onMainPageResumed() {
        refresh();
    }

    /**
     * Posts the notification with the memory in use now.
     */
    public void refresh() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id leaves a single channel, so calling this on
            // every refresh adds none.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.monitor_channel), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(CHANNEL_ID);
        }
        int[] sizes = MemoryInfo.getMemorySizes();
        PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The text shows (sizes[1] − sizes[0]) / 1024 and sizes[1] / 1024 with integer division;
        // for example, sizes of 1,048,576 and 3,145,728 give 2048 and 3072.
        builder.setSmallIcon(R.mipmap.ic_launcher).setOngoing(true).setContentIntent(intent)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.monitor_memory_in_use,
                        (sizes[1] - sizes[0]) / 1024, sizes[1] / 1024));
        // The fixed id means each refresh replaces the earlier notification instead of adding
        // another.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
