// Working replacement of the scan-and-clean library master.app.libcleaner, which no registry serves.
package master.app.libcleaner.space;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import master.app.libcleaner.trash.TrashType;

/** A listed group: the items of its trash types, taken from a scan result. */
public abstract class TrashGroup {
    private final String title;
    private final TrashType[] types;
    private final List<TrashViewItem> childItems = new ArrayList<TrashViewItem>();

    protected TrashGroup(String title, TrashType... types) {
        this.title = title;
        this.types = types;
    }

    /** Takes the very item objects of the result, so ticking one here ticks it for the clean. */
    public void fillTrashes(Map<TrashType, List<TrashViewItem>> trashes) {
        childItems.clear();
        for (TrashType type : types) {
            if (trashes.containsKey(type))
                childItems.addAll(trashes.get(type));
        }
    }

    public boolean shouldBeDisplayed() {
        return !childItems.isEmpty();
    }

    public List<TrashViewItem> getChildItems() {
        return childItems;
    }

    public String getTitle() {
        return title;
    }
}
