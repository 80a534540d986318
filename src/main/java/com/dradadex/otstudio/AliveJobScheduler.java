package com.dradadex.otstudio;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

@TargetApi(21)
public class AliveJobScheduler {
    private static AliveJobScheduler instance;

    public static final AliveJobScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AliveJobScheduler(context);
        }
        return instance;
    }

    private AliveJobScheduler(Context context) {
        AliveJobScheduler.context = context;
        this.jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private static Context context;

    private JobScheduler jobScheduler;

    public void scheduleAliveJob() {
        if (AliveJobService.isAlive()) {
            // already running - do nothing
            return;
        }
        if (isBelowLollipop()) {
            // do nothing
        } else {
            JobInfo.Builder builder = new JobInfo.Builder(
                    1,
                    new ComponentName(context, AliveJobService.class));
            // 15 minute periodic runtime
            long minute = 15;
            long periodicRuntime = minute * 60 * 1000L;
            builder.setPeriodic(periodicRuntime);

            builder.setPersisted(true);
            builder.setRequiresCharging(true);

            JobInfo info = builder.build();

            jobScheduler.schedule(info);
        }
    }

    private boolean isBelowLollipop() {
        int sdk = Build.VERSION.SDK_INT;
        return sdk < Build.VERSION_CODES.LOLLIPOP;
    }
}
