// Working replacement of the scan-and-clean library master.app.libcleaner, which no registry serves.
package master.app.libcleaner.trash;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import master.app.libcleaner.space.TrashViewItem;
import master.app.libcleaner.thread.ThreadPool;

/** One scan's results, and the clean of what is ticked in them. */
public class TrashHandler {
    /** The order in which a quick scan reports its types. */
    private static final TrashType[] QUICK_TYPES = {TrashType.APP_MEM, TrashType.APP_TRASH_FILE, TrashType.THUMBNAIL,
            TrashType.TEMP_FILE, TrashType.LOG_FILE, TrashType.EMPTY_FOLDER, TrashType.APK_FILE};
    private final Context context;
    private final ActivityManager activityManager;
    private final TrashesData trashesData = new TrashesData();

    TrashHandler(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public TrashesData getTrashesData() {
        return trashesData;
    }

    void scan(final ITrashScanListener listener, final boolean deep) {
        Map<TrashType, List<TrashViewItem>> trashes = trashesData.getTrashes(deep);
        for (TrashType type : QUICK_TYPES)
            trashes.put(type, new ArrayList<TrashViewItem>());
        listener.onScanStart();
        listener.onScanStart(deep);
        findBackgroundApps(trashes.get(TrashType.APP_MEM));
        File root = Environment.getExternalStorageDirectory();
        findFiles(root, root, false, trashes);

        long total = 0;
        for (int i = 0; i < QUICK_TYPES.length; i++) {
            TrashType type = QUICK_TYPES[i];
            int percent = i * 100 / QUICK_TYPES.length;
            long typeSize = 0;
            listener.onScanTypeStart(type);
            listener.onProgressUpdate(deep, root.getPath(), percent, total);
            for (TrashViewItem item : trashes.get(type)) {
                typeSize += item.getSize();
                total += item.getSize();
                listener.onProgressUpdate(deep, item.getFile() == null ? item.getName() : item.getFile().getPath(), percent, total);
            }
            listener.onScanTypeFinish(deep, type, typeSize);
        }
        listener.onProgressUpdate(deep, root.getPath(), 100, total);
        // The finish follows two seconds later, once the 100% and the scanned sizes have been shown.
        ThreadPool.postOnUiDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadPool.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanFinish(deep);
                        listener.onScanFinish();
                    }
                });
            }
        }, 2000);
    }

    /** The running app processes other than this one, with their memory. */
    private void findBackgroundApps(List<TrashViewItem> found) {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null)
            return;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == Process.myPid() || process.processName.equals(context.getPackageName()))
                continue;
            long pss = activityManager.getProcessMemoryInfo(new int[]{process.pid})[0].getTotalPss();
            found.add(new TrashViewItem(process.processName.split(":")[0], pss * 1024, null));
        }
    }

    private static void findFiles(File root, File dir, boolean inAppCache, Map<TrashType, List<TrashViewItem>> found) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        if (files.length == 0 && !dir.equals(root))
            found.get(TrashType.EMPTY_FOLDER).add(new TrashViewItem(dir.getName(), dir.length(), dir));
        for (File file : files) {
            if (file.isDirectory()) {
                // Android/data/<package>/cache
                boolean appCache = file.getName().equals("cache")
                        && file.getParentFile().getParentFile().equals(new File(root, "Android/data"));
                findFiles(root, file, inAppCache || appCache, found);
                continue;
            }
            String name = file.getName().toLowerCase();
            TrashType type = inAppCache ? TrashType.APP_TRASH_FILE
                    : dir.getName().equals(".thumbnails") ? TrashType.THUMBNAIL
                    : name.endsWith(".tmp") ? TrashType.TEMP_FILE
                    : name.endsWith(".log") ? TrashType.LOG_FILE
                    : name.endsWith(".apk") ? TrashType.APK_FILE : null;
            if (type != null)
                found.get(type).add(new TrashViewItem(file.getName(), file.length(), file));
        }
    }

    /** Deletes the ticked files and folders and ends the ticked background apps. */
    public void clean(final boolean deep, final ITrashCleanListener listener) {
        listener.onCleanStart();
        ThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                long total = 0;
                for (Map.Entry<TrashType, List<TrashViewItem>> entry : trashesData.getTrashes(deep).entrySet()) {
                    int count = 0;
                    long size = 0;
                    for (TrashViewItem item : entry.getValue()) {
                        if (!item.isChecked())
                            continue;
                        if (item.getFile() == null)
                            activityManager.killBackgroundProcesses(item.getName());
                        else if (!delete(item.getFile()))
                            continue;
                        count++;
                        size += item.getSize();
                    }
                    total += size;
                    listener.onCleaned(count, size, entry.getKey());
                }
                listener.onCleanFinish(total);
            }
        });
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child);
        }
        return file.delete();
    }
}
