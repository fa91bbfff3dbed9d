/*
 * Adapter holding prebuilt FileItemView rows that hands the same view objects back to the
 * ListView, ignoring convertView. Callers fill it with clear and addItem, then sortItems orders it
 * through FileItemComparator. getView reapplies the explorer's current text color and alternates
 * row backgrounds by position.
 */
package com.baidu.hao123.global.fileexplorer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.hao123.global.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileListAdapter extends BaseAdapter
{
  final BdFileExplorerView fileView;
  private List items = new ArrayList();

  public FileListAdapter(BdFileExplorerView paramBdFileExplorerView)
  {
    this.fileView = paramBdFileExplorerView;
  }

  public final void clear()
  {
    this.items.clear();
  }

  public final void addItem(FileItemView paramFileItemView)
  {
    this.items.add(paramFileItemView);
  }

  public final void sortItems()
  {
    Collections.sort(this.items, new FileItemComparator(this));
  }

  @Override
  public final int getCount()
  {
    return this.items.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.items.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return 0L;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View rowView = null;
    // Positions outside the list return null instead of throwing.
    if ((position >= 0) && (position < this.items.size()))
    {
      rowView = (View)this.items.get(position);
      if ((rowView instanceof FileItemView))
      {
    	  FileItemView itemView = (FileItemView)rowView;
    	  itemView.setTextColor(this.fileView.textColor);
      }
      // Even positions (0, 2, ...) get the dark drawable and odd ones the plain listitem drawable,
      // replacing the dark default each row sets on itself.
      if (position % 2 == 0)
    	  rowView.setBackgroundResource(R.drawable.browser_fileexplorer_listitem_dark);
      else
    	  rowView.setBackgroundResource(R.drawable.browser_fileexplorer_listitem);       
    }
    return rowView;
  }
}
