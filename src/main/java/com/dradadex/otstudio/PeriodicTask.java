package com.dradadex.otstudio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.fendenor.idocleaner.utils.Logger;

import java.util.Calendar;

public abstract class PeriodicTask extends AsyncTask {
    private static int lastDay = -1;
    private static int lastHour = -1;
    private static String dayKey = "periodictask.day";
    private static String hourKey = "periodictask.hour";

    protected static Context context = null;

    /**
     * @param params
     * @return The result of the computation.
     * @see #execute
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return runInBackground((Integer[]) params);
    }

    /**
     * @param result The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object)
     */
    @Override
    protected void onPostExecute(Object result) {
        onTaskResult((String) result);
    }

    /**
     * @param values The values indicating progress.
     * @see #publishProgress
     * @see #doInBackground
     */
    @Override
    protected void onProgressUpdate(Object[] values) {
        onProgress((Integer[]) values);
    }

    protected String runInBackground(Integer... params) {
        return "Periodic Task Done.";
    }

    protected void onProgress(Integer... params) {
    }

    protected void onTaskResult(String result) {
    }

    public static void checkPeriodicTasks(Context con) {
        context = con;
        SharedPreferences sp = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
        lastDay = sp.getInt(dayKey, -1);
        lastHour = sp.getInt(hourKey, -1);
        SharedPreferences.Editor editor = sp.edit();

        Calendar c = Calendar.getInstance();
        int thisDay = c.get(Calendar.DATE);
        int thisHour = c.get(Calendar.HOUR_OF_DAY);

        if (thisDay != lastDay) {
            lastDay = thisDay;
            editor.putInt(dayKey, lastDay);
            processPerDay(thisDay, thisHour);
        } else {
            // a process started later on the day of the fetch has the config only in the cache
            ConfigManager.loadCachedConfigIfNone(con);
        }

        if (thisHour != lastHour) {
            lastHour = thisHour;
            editor.putInt(hourKey, lastHour);
            processPerHour(thisDay, thisHour);
        }

        editor.commit();
    }

    public static void processPerHour(int day, int hour) {
        Logger.log("PeriodicTask","fw processPerhour " + day + ":" + hour);
        new NotifyTask().execute(new Integer[]{day, hour});
    }

    public static void processPerDay(int day, int hour) {
        Logger.log("PeriodicTask","fw processPerday " + day + ":" + hour);
        ConfigManager.fetchConfig(context);
    }
}
