/*
 * Wraps one ApplicationInfo together with the package manager that produced it. Only AssetLoader
 * can create one, because the constructor is package-private. The label is resolved at
 * construction.
 */
package com.fendenor.idocleaner.base.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * One installed app: package name, label and icon. The icon is loaded on first use.
 */
public class AssetInfo {
    private final PackageManager pm;
    private final ApplicationInfo info;
    private final String label;
    private Drawable icon;

    AssetInfo(PackageManager pm, ApplicationInfo info) {
        this.pm = pm;
        this.info = info;
        this.label = info.loadLabel(pm).toString();
    }

    public String getPackageName() {
        return info.packageName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        if (icon == null) {
            icon = info.loadIcon(pm);
        }
        return icon;
    }

    public String getIconPath() {
        return "android.resource://" + info.packageName + "/" + info.icon;
    }
}
