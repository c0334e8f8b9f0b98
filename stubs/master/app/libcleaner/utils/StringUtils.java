// Working replacement of the scan-and-clean library master.app.libcleaner, which no registry serves.
package master.app.libcleaner.utils;

import java.util.Locale;

public class StringUtils {
    /** One decimal place, then GB, MB, KB or B with no space: "30.9MB", "5.0B". */
    public static String formatBytes(long bytes) {
        String[] units = {"GB", "MB", "KB"};
        for (int i = 0; i < units.length; i++) {
            long unit = 1L << (10 * (units.length - i));
            if (bytes >= unit)
                return String.format(Locale.US, "%.1f%s", (double) bytes / unit, units[i]);
        }
        return String.format(Locale.US, "%.1fB", (double) bytes);
    }
}
