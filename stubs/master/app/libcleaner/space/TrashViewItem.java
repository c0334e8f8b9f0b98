// Working replacement of the scan-and-clean library master.app.libcleaner, which no registry serves.
package master.app.libcleaner.space;

import java.io.File;

/** One listed item: a file or folder, or for APP_MEM a running app (file null, name its package). */
public class TrashViewItem {
    private final String name;
    private final long size;
    private final File file;
    private boolean checked;

    public TrashViewItem(String name, long size, File file) {
        this.name = name;
        this.size = size;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public File getFile() {
        return file;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
