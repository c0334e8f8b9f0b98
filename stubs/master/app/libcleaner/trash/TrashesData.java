// Working replacement of the scan-and-clean library master.app.libcleaner, which no registry serves.
package master.app.libcleaner.trash;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import master.app.libcleaner.space.TrashViewItem;

/** The items found by the quick and by the deep scan, by type. */
public class TrashesData {
    private final Map<TrashType, List<TrashViewItem>> trashQuick = new EnumMap<TrashType, List<TrashViewItem>>(TrashType.class);
    private final Map<TrashType, List<TrashViewItem>> trashDeep = new EnumMap<TrashType, List<TrashViewItem>>(TrashType.class);

    public Map<TrashType, List<TrashViewItem>> getTrashQuick() {
        return trashQuick;
    }

    public Map<TrashType, List<TrashViewItem>> getTrashDeep() {
        return trashDeep;
    }

    Map<TrashType, List<TrashViewItem>> getTrashes(boolean deep) {
        return deep ? trashDeep : trashQuick;
    }

    /** Ticks every item, so by default the clean takes all that was found. */
    public void loadCheckDefault(boolean deep) {
        for (List<TrashViewItem> items : getTrashes(deep).values()) {
            for (TrashViewItem item : items)
                item.setChecked(true);
        }
    }

    public long getSelectedTrahSize(boolean deep) {
        return sum(getTrashes(deep).values(), true);
    }

    public long getSize(boolean deep) {
        return sum(getTrashes(deep).values(), false);
    }

    public long getTrashSizeByType(TrashType type, boolean deep) {
        List<TrashViewItem> items = getTrashes(deep).get(type);
        return items == null ? 0 : sum(Collections.singletonList(items), false);
    }

    private static long sum(Iterable<List<TrashViewItem>> lists, boolean checkedOnly) {
        long size = 0;
        for (List<TrashViewItem> items : lists) {
            for (TrashViewItem item : items) {
                if (!checkedOnly || item.isChecked())
                    size += item.getSize();
            }
        }
        return size;
    }
}
