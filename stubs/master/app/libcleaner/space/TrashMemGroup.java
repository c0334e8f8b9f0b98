// Working replacement of the scan-and-clean library master.app.libcleaner, which no registry serves.
package master.app.libcleaner.space;

import master.app.libcleaner.trash.TrashType;

public class TrashMemGroup extends TrashGroup {
    public TrashMemGroup() {
        super("Memory", TrashType.APP_MEM);
    }
}
