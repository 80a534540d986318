package com.dradadex.otstudio;

import android.annotation.TargetApi;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Message;

@TargetApi(21)
public class AliveJobService extends JobService {
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            PeriodicTask.checkPeriodicTasks(getApplicationContext());
            jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });

    private static volatile Service instance = null;

    public static boolean isAlive() {
        return instance != null;
    }

    /**
     * @param params
     * @return Returns true if the service has been started and has some work left to do. false if the service
     * has completed all of its work (or was not started in the first place).
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        instance = this;
        Message m = Message.obtain(handler, 1, params);
        handler.sendMessage(m);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        handler.removeMessages(1);
        return false;
    }
}
