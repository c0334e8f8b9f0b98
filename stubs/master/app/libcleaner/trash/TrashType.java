// Working replacement of the scan-and-clean library master.app.libcleaner, which no registry serves.
package master.app.libcleaner.trash;

public enum TrashType {
    APP_MEM, APP_TRASH_FILE, APP_CACHE, APP_TRASH_REGULAR_FILE, THUMBNAIL, TEMP_FILE, LOG_FILE,
    EMPTY_FOLDER, APK_FILE, LARGE_FILE, IMAGE_FILE, VIDEO_FILE, UNINSTALLED_APP
}
