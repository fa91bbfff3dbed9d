package com.baidu.hao123.global.lib.expandlistview;

import android.view.View;

/**
 * State codes shared with QExpandableListView. Group state: 0 collapsed, 1 expanded. Child state:
 * 0 hide header, 1 pin header, 2 push header up. Child -1 is the group row itself.
 */
public interface GroupExpandStateHolder {

    /**
     * 获得是否展开或者关闭的状态
     * 
     * @param groupPosition
     *            组的序号
     * @return 是否展开
     */
    public int getGroupState(int groupPosition);

    /**
     * 获得是否到了自身的头节点，还是尾节点
     * 
     * @param groupPosition
     *            组序号
     * @param childPosition
     *            子节点序号
     */
    public int getChildState(int groupPosition, int childPosition);

    /**
     * 绑定 GroupHeader
     * 
     * @param headerView
     *            Header视图
     * @param groupPosition
     *            Group索引
     */
    public void bindGroupView(View headerView, int groupPosition);

    /**
     * 将某一个Group的展开状态持久化下来
     * 
     * @param groupPosition
     *            Group的序号
     * @param state
     *            是否展开
     */
    public void setGroupState(int groupPosition, int state);
}
