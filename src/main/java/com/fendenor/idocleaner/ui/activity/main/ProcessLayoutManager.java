/*
 * Adds nothing to LinearLayoutManager, whose context-only constructor gives a vertical,
 * non-reversed list.
 */
package com.fendenor.idocleaner.ui.activity.main;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * vertical layout of the running process list.
 */
public class ProcessLayoutManager extends LinearLayoutManager {
    public ProcessLayoutManager(Context context) {
        super(context);
    }
}
