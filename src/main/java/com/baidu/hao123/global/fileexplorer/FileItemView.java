/*
 * Builds one row of the file list: an icon and a single-line, end-ellipsized name inside a
 * fixed-height horizontal row. The row is styled from the owning BdFileExplorerView's textColor
 * and textSize. The type byte picks the icon and drives isDirectory. FileItemComparator uses
 * isDirectory and getName to sort rows.
 */
package com.baidu.hao123.global.fileexplorer;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hao123.global.R;

public final class FileItemView extends LinearLayout
{
  private String name;
  private ImageView icon;
  private TextView nameText;
  /**
   * A value of 1 marks a directory; any other value is shown and sorted as a file.
   */
  private byte type;
  final BdFileExplorerView fileView;

  public FileItemView(BdFileExplorerView paramBdFileExplorerView, Context paramContext)
  {
    this(paramBdFileExplorerView, paramContext, (byte)0);
  }

  private FileItemView(BdFileExplorerView paramBdFileExplorerView, Context paramContext, byte paramByte)
  {
    super(paramContext, null);
    this.fileView = paramBdFileExplorerView;
    LinearLayout row = new LinearLayout(paramContext);
    this.icon = new ImageView(paramContext);
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    // Dp values are converted to pixels with the screen density; at density 2.0 this 10dp margin
    // becomes 20px.
    iconParams.rightMargin = Math.round(10.0F * paramContext.getResources().getDisplayMetrics().density);
    iconParams.gravity = Gravity.CENTER_VERTICAL;
    this.nameText = new TextView(paramContext);
    this.nameText.setTextColor(paramBdFileExplorerView.textColor);
    this.nameText.setTextSize(paramBdFileExplorerView.textSize);
    this.nameText.setSingleLine(true);
    this.nameText.setEllipsize(TextUtils.TruncateAt.END);
    this.nameText.setGravity(Gravity.CENTER_VERTICAL);
    LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    nameParams.gravity = Gravity.CENTER_VERTICAL;
    nameParams.weight = 1.0F;
    row.addView(this.icon, iconParams);
    row.addView(this.nameText, nameParams);
    row.setPadding((int)(16.0F * paramContext.getResources().getDisplayMetrics().density), 0, (int)(16.0F * paramContext.getResources().getDisplayMetrics().density), 0);
    // The row height is fixed at 40dp, e.g. 120px at density 3.0, so long names are ellipsized
    // rather than wrapped.
    addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(40.0F * paramContext.getResources().getDisplayMetrics().density)));
    // Initial background only; FileListAdapter.getView replaces it by position parity.
    setBackgroundResource(R.drawable.browser_fileexplorer_listitem_dark);  
  }

  public final void setType(byte type)
  {
    this.type = type;
    if (this.type == 1)
      this.icon.setImageResource(R.drawable.common_icon_file);
    else
      this.icon.setImageResource(R.drawable.file_icon_txt);
  }

  public final void setTextColor(int color)
  {
    this.nameText.setTextColor(color);
  }

  public final void setName(String name)
  {
    this.name = name;
    this.nameText.setText(this.name);
  }

  public final boolean isDirectory()
  {
    return this.type == 1;
  }

  public final String getName()
  {
    // Null or empty names come back as "", so the comparator never calls compareTo on null.
    return TextUtils.isEmpty(this.name) ? "" : this.name;
  }
}
