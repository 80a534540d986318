/*
 * Plain mutable record that ProcessScanner fills for each package; memory stays 0 when the scan
 * skips reading it.
 */
package com.fendenor.idocleaner.engine.process.scanner;

/**
 * One scanned app.
 */
public class ProcessInfo {
    public String packageName;
    /** Memory in KB. */
    public int memory;
    public boolean isSystem;
    /** The default home app, never stopped. */
    public boolean isProtected;
}
