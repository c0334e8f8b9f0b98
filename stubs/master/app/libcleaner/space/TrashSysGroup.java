// Working replacement of the scan-and-clean library master.app.libcleaner, which no registry serves.
package master.app.libcleaner.space;

import master.app.libcleaner.trash.TrashType;

public class TrashSysGroup extends TrashGroup {
    public TrashSysGroup() {
        super("System junk", TrashType.THUMBNAIL, TrashType.TEMP_FILE, TrashType.LOG_FILE, TrashType.EMPTY_FOLDER);
    }
}
