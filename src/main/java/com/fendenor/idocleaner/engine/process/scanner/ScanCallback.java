/*
 * Contract for ProcessScanner.scan, called on the scanning thread: one start, one progress call
 * per kept item, then finish with the same list object.
 */
package com.fendenor.idocleaner.engine.process.scanner;

import java.util.List;

/**
 * Receives the progress of a scan.
 */
public interface ScanCallback {
    void onScanStart();

    /**
     * Called after each item is appended to the list; index is its position.
     */
    void onScanProgress(List<ProcessInfo> list, int index);

    void onScanFinished(List<ProcessInfo> list);
}
