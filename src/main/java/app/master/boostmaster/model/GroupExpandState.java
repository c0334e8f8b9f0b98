/*
 * A plain mutable holder that starts unscanned with size 0. TrashExpandableAdapter reads one per
 * group.
 */
package app.master.boostmaster.model;

/**
 * A list group's scan state: whether its types are scanned, and the size they found.
 */
public class GroupExpandState {

    private boolean scanned;
    private long size;

    public boolean isScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
