// Working replacement of the scan-and-clean library master.app.libcleaner, which no registry serves.
package master.app.libcleaner.trash;

/** onCleanStart runs on the caller's thread, the others on the clean's background thread. */
public interface ITrashCleanListener {
    void onCleanStart();

    void onCleaned(int cleanedCount, long cleanedSize, TrashType type);

    void onCleanFinish(long cleanedSize);
}
