// Working replacement of the scan-and-clean library master.app.libcleaner, which no registry serves.
package master.app.libcleaner.trash;

import android.content.Context;

import master.app.libcleaner.thread.ThreadPool;

public class TrashManager {
    private final Context context;

    private TrashManager(Context context) {
        this.context = context;
    }

    public static TrashManager getInstance(Context context) {
        return new TrashManager(context.getApplicationContext());
    }

    /**
     * Returns the handler at once; the scan runs on a background thread that is started from the
     * main looper, so no callback comes before the caller has stored the handler.
     */
    public TrashHandler scan(final ITrashScanListener listener, final boolean deep, boolean shouldScan) {
        final TrashHandler handler = new TrashHandler(context);
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                ThreadPool.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        handler.scan(listener, deep);
                    }
                });
            }
        });
        return handler;
    }
}
