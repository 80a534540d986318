/*
 * Sorts app items largest memory first; Integer.compare with swapped arguments avoids the overflow
 * a subtraction could hit.
 */
package com.fendenor.idocleaner.ui.activity.main;

import java.util.Comparator;

/**
 * orders apps by memory, larger first.
 */
public class ProcessComparator implements Comparator<AppItem> {
    @Override
    public int compare(AppItem o1, AppItem o2) {
        return Integer.compare(o2.getMemory(), o1.getMemory());
    }
}
