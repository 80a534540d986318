/*
 * Singleton that lists the installed non-system apps and serves single-app lookups. queryApps
 * builds new AssetInfo objects and, when asked, stores them by package in an in-memory map.
 * getAppInfo checks that map first. A miss goes to the package manager every time and is not
 * stored. Entries in the map are never removed while the process lives.
 */
package com.fendenor.idocleaner.base.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the installed apps. The context is only kept until the first query, which swaps it for
 * the application context, so an activity that is not attached yet may call getInstance.
 */
public class AssetLoader {
    private static AssetLoader instance;

    private Context context;
    private final HashMap<String, AssetInfo> cache = new HashMap<>();

    /**
     * What a query keeps: only cacheInMemory is acted on.
     */
    public static class AssetQuery {
        public boolean cacheInMemory, cacheOnDisk, limitSize;
    }

    private AssetLoader(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    public static synchronized AssetLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AssetLoader(context);
        }
        return instance;
    }

    private PackageManager getPackageManager() {
        // Swapped on every call; after the first, it is already the application context.
        context = context.getApplicationContext();
        return context.getPackageManager();
    }

    /**
     * Installed apps that are not system apps, this app left out, in the package manager's order.
     */
    public ArrayList<AssetInfo> queryApps(AssetQuery query) {
        PackageManager pm = getPackageManager();
        ArrayList<AssetInfo> res = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Updated system apps keep FLAG_SYSTEM as well, so they are left out too.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            AssetInfo asset = new AssetInfo(pm, info);
            res.add(asset);
            // With cacheInMemory set, later getAppInfo calls return this same object, so its icon
            // is loaded only once.
            if (query.cacheInMemory) {
                cache.put(asset.getPackageName(), asset);
            }
        }
        return res;
    }

    /**
     * The app with the given package, from memory if a query kept it; null if not installed.
     */
    public AssetInfo getAppInfo(String pkg) {
        AssetInfo asset = cache.get(pkg);
        if (asset != null) {
            return asset;
        }
        PackageManager pm = getPackageManager();
        try {
            // Not stored: each miss builds a new AssetInfo, and its icon is loaded again.
            return new AssetInfo(pm, pm.getApplicationInfo(pkg, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
