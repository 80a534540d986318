/*
 * Parses /proc/meminfo line by line into available and total memory in KB, preferring MemAvailable
 * and falling back to MemFree.
 */
package com.fendenor.idocleaner.utils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Reads the memory sizes from /proc/meminfo.
 */
public class MemoryInfo {
    /**
     * @return {available, total} in KB; zeros when unreadable.
     */
    public static int[] getMemorySizes() {
        int free = 0, available = -1, total = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A line such as "MemTotal:   2048000 kB" splits into "MemTotal:", "2048000" and
                // "kB", so the number is the second field.
                String[] parts = line.split("\\s+");
                if (parts.length < 2) {
                    continue;
                }
                // A second field that is not an integer throws and ends the loop; whatever was
                // read before is still returned.
                int kb = Integer.parseInt(parts[1]);
                if (parts[0].equals("MemTotal:")) {
                    total = kb;
                } else if (parts[0].equals("MemFree:")) {
                    free = kb;
                } else if (parts[0].equals("MemAvailable:")) {
                    available = kb;
                }
            }
        } catch (Exception e) {
            Logger.error("MemoryInfo", "read meminfo error", e);
        }
        // available starts at -1 so a missing MemAvailable line can be told from a zero; MemFree
        // 300000 with no MemAvailable gives {300000, total}.
        return new int[]{available >= 0 ? available : free, total};
    }
}
