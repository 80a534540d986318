/*
 * Builds the list of apps offered for boosting, stops them, and keeps the whitelist. scan merges
 * package names from the running processes with, when usage access is granted, those used in the
 * last day. It then drops system apps and this app as asked, flags the home app and optionally
 * sums memory. Each item is reported through the callback synchronously on the calling thread.
 * killProcesses asks the system to kill the checked apps' background processes. The whitelist is a
 * string set in shared preferences named after the package.
 */
package com.fendenor.idocleaner.engine.process.scanner;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Debug;

import com.fendenor.idocleaner.ui.activity.main.AppItem;
import com.fendenor.idocleaner.utils.UsageStatsHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans the running apps, stops them and keeps the whitelist.
 */
public class ProcessScanner {
    private static final String WHITELIST_KEY = "processscanner.whitelist";
    private static ProcessScanner instance;
    private final Context context;
    private final ActivityManager activityManager;

    /**
     * @return the scanner of the given context's application.
     */
    public static synchronized ProcessScanner getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity: a different application context object replaces the singleton.
        if (instance == null || instance.context != app) {
            instance = new ProcessScanner(app);
        }
        return instance;
    }

    private ProcessScanner(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Lists the running apps (and, with usage access, those used in the last 24 hours),
     * reporting each one as it is appended.
     */
    public void scan(boolean includeSystem, boolean readMemory, boolean includeSelf, ScanCallback cb) {
        cb.onScanStart();
        // package -> pids of its running processes
        Map<String, List<Integer>> packages = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> running = activityManager.getRunningAppProcesses();
        // A null result is treated as no running processes.
        if (running != null) {
            for (ActivityManager.RunningAppProcessInfo process : running) {
                // A process that hosts several packages adds its pid to each of them; for example,
                // pid 100 with pkgList [a, b] gives a→[100] and b→[100].
                for (String pkg : process.pkgList) {
                    if (!packages.containsKey(pkg)) {
                        packages.put(pkg, new ArrayList<Integer>());
                    }
                    packages.get(pkg).add(process.pid);
                }
            }
        }
        if (UsageStatsHelper.isSupported(context) && UsageStatsHelper.hasPermission(context)) {
            long now = System.currentTimeMillis();
            // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day back from now.
            long begin = now - 24 * 60 * 60 * 1000L;
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            for (UsageStats stats : usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, begin, now)) {
                // Daily buckets may start before begin, so lastTimeUsed is checked again. Packages
                // added this way have no pid, so their memory reads as 0.
                if (stats.getLastTimeUsed() >= begin && !packages.containsKey(stats.getPackageName())) {
                    packages.put(stats.getPackageName(), new ArrayList<Integer>());
                }
            }
        }
        PackageManager pm = context.getPackageManager();
        ResolveInfo home = pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                PackageManager.MATCH_DEFAULT_ONLY);
        // With no resolved home activity, homePackage stays null and no item is protected.
        String homePackage = home == null ? null : home.activityInfo.packageName;
        List<ProcessInfo> list = new ArrayList<>();
        for (Map.Entry<String, List<Integer>> entry : packages.entrySet()) {
            String pkg = entry.getKey();
            if (!includeSelf && pkg.equals(context.getPackageName())) {
                continue;
            }
            ProcessInfo info = new ProcessInfo();
            info.packageName = pkg;
            try {
                // A package the manager cannot find counts as system, so it is dropped unless
                // includeSystem is set.
                info.isSystem = (pm.getApplicationInfo(pkg, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                info.isSystem = true; // not an installed app that can be listed
            }
            if (info.isSystem && !includeSystem) {
                continue;
            }
            info.isProtected = pkg.equals(homePackage);
            if (readMemory) {
                info.memory = readMemory(entry.getValue());
            }
            list.add(info);
            // The same growing list is passed every time, with index pointing at the new last
            // item; the third kept item gives index 2.
            cb.onScanProgress(list, list.size() - 1);
        }
        cb.onScanFinished(list);
    }

    /**
     * @return the total PSS of the given processes in KB.
     */
    private int readMemory(List<Integer> pids) {
        // An empty pid list returns 0 without querying the system.
        if (pids.isEmpty()) {
            return 0;
        }
        int[] ids = new int[pids.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = pids.get(i);
        }
        // One result per pid; for example, PSS totals of 10,000 and 5,000 KB sum to 15,000.
        Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(ids);
        int memory = 0;
        if (infos != null) {
            for (Debug.MemoryInfo info : infos) {
                memory += info.getTotalPss();
            }
        }
        return memory;
    }

    /**
     * Stops the background processes of each checked item.
     */
    public void killProcesses(List<AppItem> items) {
        for (AppItem item : items) {
            if (item.isChecked()) {
                // Only background processes are affected; an app in the foreground keeps running.
                activityManager.killBackgroundProcesses(item.getPackageName());
            }
        }
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public boolean isWhitelisted(String pkg) {
        return getWhitelist().contains(pkg);
    }

    public List<String> getWhitelist() {
        // Copied into a new list, so callers can change the result without touching the stored
        // set; the set's order is not kept.
        return new ArrayList<>(getPreferences().getStringSet(WHITELIST_KEY, new HashSet<String>()));
    }

    public void saveWhitelist(List<String> packages) {
        // Replaces the whole stored set; duplicate package names collapse into one.
        getPreferences().edit().putStringSet(WHITELIST_KEY, new HashSet<>(packages)).apply();
    }
}
