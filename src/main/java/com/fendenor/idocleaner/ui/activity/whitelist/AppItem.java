/*
 * Immutable record of one app's package name, icon path and label, with the label serving as
 * display name and as sort key.
 */
package com.fendenor.idocleaner.ui.activity.whitelist;

/**
 * One app in the whitelist picker. The sort key is the label ('#' for an empty one, which
 * AppComparator puts with the other non-letters), so the letter sections follow its order.
 */
public class AppItem {
    private final String packageName;
    private final String iconPath;
    private final String label;

    public AppItem(String packageName, String iconPath, String label) {
        this.packageName = packageName;
        this.iconPath = iconPath;
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Always the same value as getLabel.
     */
    public String getName() {
        return label;
    }

    public String getSortKey() {
        // A null label throws NullPointerException here, so labels must be non-null; only the
        // empty string maps to the hash sign.
        return label.isEmpty() ? "#" : label;
    }
}
