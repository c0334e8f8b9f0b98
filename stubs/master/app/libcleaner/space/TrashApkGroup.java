// Working replacement of the scan-and-clean library master.app.libcleaner, which no registry serves.
package master.app.libcleaner.space;

import master.app.libcleaner.trash.TrashType;

public class TrashApkGroup extends TrashGroup {
    public TrashApkGroup() {
        super("APK files", TrashType.APK_FILE);
    }
}
