// Working replacement of the scan-and-clean library master.app.libcleaner, which no registry serves.
package master.app.libcleaner.config;

public class AppConfig {
    /** Debug builds print the scan results and log through Logger. */
    public static boolean DEBUG = false;
}
