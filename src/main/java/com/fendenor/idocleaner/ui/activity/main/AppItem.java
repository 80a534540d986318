/*
 * Holds one row's data; only the checked flag can change after construction, and the adapter
 * writes it from the row's check box.
 */
package com.fendenor.idocleaner.ui.activity.main;

/**
 * a scanned app on the main list: its package, memory in KB and whether it is ticked for boosting.
 */
public class AppItem {
    private final String packageName;
    private final int memory;
    private final boolean isWhite; // on the whitelist
    private boolean checked;

    public AppItem(String packageName, int memory, boolean isWhite, boolean checked) {
        this.packageName = packageName;
        this.memory = memory;
        this.isWhite = isWhite;
        this.checked = checked;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * @return memory in KB
     */
    public int getMemory() {
        return memory;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
