package com.dradadex.otstudio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.utils.Logger;
import com.fendenor.idocleaner.ui.activity.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyTask extends PeriodicTask {
    private static JSONArray days = new JSONArray();
    private static JSONArray hours = new JSONArray();
    private static JSONArray messages = new JSONArray();

    public static void applyConfig(JSONObject notifyConfig) {
        try {
            days = notifyConfig.getJSONArray("days");
            hours = notifyConfig.getJSONArray("hours");
            messages = notifyConfig.getJSONArray("messages");
        } catch (Exception e) {
            Logger.error("NotifyTask", "fw notify config error.", e);
        }
    }

    @Override
    protected String runInBackground(Integer... params) {
        int day = params[0];
        int hour = params[1];
        boolean pass_day = false;
        boolean pass_hour = false;
        try {
            for (int i = 0; i < days.length(); i++) {
                int _day = days.getInt(i);
                if (_day == day) {
                    pass_day = true;
                    break;
                }
            }
            for (int i = 0; i < hours.length(); i++) {
                int _hour = hours.getInt(i);
                if (_hour == hour) {
                    pass_hour = true;
                    break;
                }
            }
            if (pass_day && pass_hour) {
                int id = Math.abs((int) System.currentTimeMillis() % messages.length());
                JSONObject msg = messages.getJSONObject(id);
                showNotification(msg.getString("title"), msg.getString("msg"));
            }
            return "Notify Task Done.";
        } catch (Exception e) {
            Logger.error("NotifyTask", "fw notify config error.", e);
            return "Notify Task Done.";
        }
    }

    public void showNotification(String title, String msg) {
        Logger.log("NotifyTask", "fw notify " + title + " " + msg);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        Intent notificationIntent = new Intent(context, MainActivity.class); // 设置跳转的Activity
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("1", "fw notification", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
            builder.setChannelId("1");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent fullScreenIntent = new Intent();
            PendingIntent pendingFullScreenIntent = PendingIntent.getActivity(context, 1, fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setFullScreenIntent(pendingFullScreenIntent, false);
        }


        builder.setContentTitle(title).setContentText(msg).setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentIntent(contentIntent);

        manager.notify(1, builder.build());


    }
}
