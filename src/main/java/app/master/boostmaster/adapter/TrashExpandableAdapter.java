/*
 * Feeds the junk scan's groups to an ExpandableListView in two modes, chosen by scanFinished.
 * Before the scan finishes, groups have no children. Each header shows either the final size held
 * in groupStates or, while the group is still scanning, its running size from sizeHistory. After
 * the scan, children appear, and every tick goes through setChecked into both selectionMatrix and
 * the item. The group tick is worked out from its items. The lists and the matrix belong to the
 * caller and are read live, so the caller must keep them index-aligned with groups.
 */
package app.master.boostmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.a2.clean.free.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.master.boostmaster.model.GroupExpandState;
import master.app.libcleaner.space.TrashGroup;
import master.app.libcleaner.space.TrashViewItem;
import master.app.libcleaner.utils.StringUtils;

/**
 * The junk list. While the scan runs, each group row shows its running size; once the scan has
 * finished, the groups hold their items, each with a tick that decides whether it is cleaned.
 */
public class TrashExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<TrashGroup> groups;
    /**
     * One entry per group, by group index. A scanned entry's size replaces the running size.
     */
    private ArrayList<GroupExpandState> groupStates;
    private boolean scanFinished;
    /**
     * Four sizes per progress update, in group order; the latest four are the running sizes.
     */
    private ArrayList<Long> sizeHistory;
    /**
     * Indexed [group][child]. Each row must be at least as long as its group's item list, because
     * getChildView reads it for every child.
     */
    private boolean[][] selectionMatrix;

    public TrashExpandableAdapter(Context context, List<TrashGroup> groups, ArrayList<GroupExpandState> groupStates,
                                  HashMap<Integer, Boolean> expandedMap, boolean scanFinished,
                                  ArrayList<Long> sizeHistory, boolean[][] selectionMatrix) {
        this.context = context;
        this.groups = groups;
        this.groupStates = groupStates;
        this.scanFinished = scanFinished;
        this.sizeHistory = sizeHistory;
        this.selectionMatrix = selectionMatrix;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No item rows or ticks can show mid-scan, since every group reports zero children until
        // then.
        return scanFinished ? groups.get(groupPosition).getChildItems().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids only need to be unique within a group, because hasStableIds is false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_trash_group, parent, false);
        final TrashGroup group = groups.get(groupPosition);
        long size = 0;
        boolean allChecked = true;
        boolean scanning = false;
        // After the scan, the size is the sum of the items and the tick is on only if every item
        // is ticked. An empty group sums to 0 and stays ticked.
        if (scanFinished) {
            for (TrashViewItem item : group.getChildItems()) {
                size += item.getSize();
                allChecked &= item.isChecked();
            }
        } else if (groupStates.get(groupPosition).isScanned()) {
            // A group already scanned shows the size its state holds, with no spinner.
            size = groupStates.get(groupPosition).getSize();
        } else {
            scanning = true;
            // Reads the last four entries, one per group, so groupPosition must be below 4. For
            // example, with 12 entries group 2 reads index 12 - 4 + 2 = 10. With fewer than four
            // entries the size stays 0.
            if (sizeHistory.size() >= 4)
                size = sizeHistory.get(sizeHistory.size() - 4 + groupPosition);
        }
        ((TextView) view.findViewById(R.id.group_title)).setText(group.getTitle());
        ((TextView) view.findViewById(R.id.group_size)).setText(StringUtils.formatBytes(size));
        view.findViewById(R.id.group_scanning).setVisibility(scanning ? View.VISIBLE : View.GONE);
        CheckBox groupCheck = (CheckBox) view.findViewById(R.id.group_check);
        // The group tick shows only once there are items to tick.
        groupCheck.setVisibility(scanFinished ? View.VISIBLE : View.GONE);
        groupCheck.setChecked(allChecked);
        groupCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group tick ticks or unticks all of its items.
                for (int i = 0; i < group.getChildItems().size(); i++)
                    setChecked(groupPosition, i, ((CheckBox) v).isChecked());
                // Redraws every row so the child ticks match the group tick.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_trash_child, parent, false);
        TrashViewItem item = (TrashViewItem) getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.child_name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.child_size)).setText(StringUtils.formatBytes(item.getSize()));
        CheckBox childCheck = (CheckBox) view.findViewById(R.id.child_check);
        // A recycled row view gets its tick reset from selectionMatrix here, and a new listener
        // bound to this position.
        childCheck.setChecked(selectionMatrix[groupPosition][childPosition]);
        childCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(groupPosition, childPosition, ((CheckBox) v).isChecked());
                // Redraws so the group header's all-ticked state follows this item.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * The tick is kept both in the selection matrix and on the item, which the clean reads.
     */
    private void setChecked(int groupPosition, int childPosition, boolean checked) {
        // Both positions must lie within the matrix row and within the group's item list.
        selectionMatrix[groupPosition][childPosition] = checked;
        ((TrashViewItem) getChild(groupPosition, childPosition)).setChecked(checked);
    }
}
