// Working replacement of the scan-and-clean library master.app.libcleaner, which no registry serves.
package master.app.libcleaner.space;

import master.app.libcleaner.trash.TrashType;

public class TrashCacheGroup extends TrashGroup {
    public TrashCacheGroup() {
        super("App cache", TrashType.APP_TRASH_FILE);
    }
}
