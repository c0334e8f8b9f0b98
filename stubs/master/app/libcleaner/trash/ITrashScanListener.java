// Working replacement of the scan-and-clean library master.app.libcleaner, which no registry serves.
package master.app.libcleaner.trash;

/** Called from the scan's background thread. */
public interface ITrashScanListener {
    void onScanStart();

    void onScanStart(boolean deep);

    void onScanTypeStart(TrashType type);

    /** size is the running total of everything found so far. */
    void onProgressUpdate(boolean deep, String desc, int percent, long size);

    void onScanTypeFinish(boolean deep, TrashType type, long size);

    void onScanFinish(boolean deep);

    void onScanFinish();

    void onScanStop(boolean deep);
}
