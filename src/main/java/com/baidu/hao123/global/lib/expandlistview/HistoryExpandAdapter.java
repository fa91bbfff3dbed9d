/*
 * Feeds an ExpandableListView with history entries held in a map from integer keys to lists of
 * HistoryItem, and keeps a per-group expand state for QExpandableListView. Groups are ordered by
 * the sorted map keys, and each key also picks the group title from the title array. The list view
 * calls getChildState and bindGroupView to place and fill its sticky header, and reads and writes
 * group states through getGroupState and setGroupState when groups are clicked or tapped.
 */
package com.baidu.hao123.global.lib.expandlistview;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.model.HistoryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HistoryExpandAdapter extends BaseExpandableListAdapter
        implements GroupExpandStateHolder {

    // Model数据
    private HashMap childData;
    private LayoutInflater inflater;
    /**
     * Map keys sorted ascending, so group position n maps to the n-th smallest key; built once in
     * the constructor, so positions refer to the key set as it was then.
     */
    private List sortedGroupKeys;
    /**
     * Expand state per group position: 1 means expanded and 0 collapsed, as written by
     * QExpandableListView.
     */
    private SparseArray groupStates = new SparseArray();
    private QExpandableListView listView;
    /**
     * Indexed by the group key itself, not by position, so its length must exceed the largest key.
     */
    private String[] groupTitles;

    public HistoryExpandAdapter(QExpandableListView listView, HashMap childData,
            final String[] names,
            LayoutInflater inflater) {
        this.inflater = inflater;
        this.childData = childData;
        this.listView = listView;
        this.groupTitles = names;
        // Keys must be mutually comparable Integers, since getGroupView casts them; for example
        // keys {3, 0, 1} sort to [0, 1, 3].
        sortedGroupKeys = new ArrayList(this.childData.keySet());
        Collections.sort(sortedGroupKeys);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.slidingmenu_history_item_child, null);
        }
        // 历史记录子列表显示
        TextView title = (TextView) convertView.findViewById(R.id.history_child_title);
        // Position resolves to a key, then to that key's list; each element is cast to
        // HistoryItem.
        List grouplist = (List) childData.get(sortedGroupKeys.get(groupPosition));
        HistoryItem childItem = (HistoryItem) grouplist.get(childPosition);
        title.setText(childItem.getName());
        // The item is stored as the row's tag so a click handler can read it back from the view.
        convertView.setTag(childItem);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((List) childData.get(sortedGroupKeys.get(groupPosition))).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return this.childData.keySet().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.slidingmenu_history_item_group, null);
        }

        // group 展开按钮
        ImageView expandIcon = (ImageView) convertView.findViewById(R.id.history_group_expand_img);
        TextView groupTitle = (TextView) convertView.findViewById(R.id.history_group_title);

        if (isExpanded) {
            expandIcon.setImageResource(R.drawable.slidingmenu_history_expand);
        } else {
            expandIcon.setImageResource(R.drawable.slidingmenu_history_unexpand);
        }
        // With sorted keys [0, 1, 3], position 2 shows groupTitles[3].
        groupTitle.setText(groupTitles[(Integer) sortedGroupKeys.get(groupPosition)]);
        return convertView;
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
    public int getGroupState(int group) {
        // Groups never set read as 0, so they count as collapsed.
        return (Integer) groupStates.get(group, 0);
    }

    @Override
    public int getChildState(int groupPosition, int childPos) {
        // The result drives the sticky header: 2 for a group's last child makes it slide up, 0 for
        // a collapsed group's own row (childPos -1) hides it, and 1 keeps it pinned; with 3
        // children, childPos 2 gives 2 and childPos 0 gives 1.
        if (childPos == getChildrenCount(groupPosition) - 1) {
            return 2;
        } else if (childPos == -1 && !this.listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void bindGroupView(View groupView, int groupPosition) {
        // 取得Group,进行填充
        Map map = (Map) getGroup(groupPosition);
        TextView groupTitle = (TextView) groupView.findViewById(R.id.groupto);
        // Fills the header's title view with the same key-indexed title as the matching group row.
        groupTitle.setText(groupTitles[(Integer) sortedGroupKeys.get(groupPosition)]);
    }

    @Override
    public void setGroupState(int groupPosition, int state) {
        groupStates.put(groupPosition, state);
    }
}
