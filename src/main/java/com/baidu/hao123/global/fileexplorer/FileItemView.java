package com.baidu.hao123.global.fileexplorer;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hao123.global.R;

/**
 * One list row: an icon and a single-line name in a row 40dp tall, with 16dp padding on each side.
 */
public final class FileItemView extends LinearLayout
{
  private String name;
  private ImageView icon;
  private TextView nameText;
  private byte type;
  final BdFileExplorerView fileView;

  public FileItemView(BdFileExplorerView paramBdFileExplorerView, Context paramContext)
  {
    // The byte argument is ignored. type stays 0 (a file) until setType is called.
    this(paramBdFileExplorerView, paramContext, (byte)0);
  }

  private FileItemView(BdFileExplorerView paramBdFileExplorerView, Context paramContext, byte paramByte)
  {
    super(paramContext, null);
    this.fileView = paramBdFileExplorerView;
    LinearLayout localLinearLayout = new LinearLayout(paramContext);
    this.icon = new ImageView(paramContext);
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-2, -1);
    // The 10dp gap is rounded to pixels, giving 15px at density 1.5. The padding and height below
    // are truncated instead: at 1.5, 16dp gives 24px and 40dp gives 60px.
    localLayoutParams1.rightMargin = Math.round(10.0F * paramContext.getResources().getDisplayMetrics().density);
    // 16 is Gravity.CENTER_VERTICAL; -2 and -1 are WRAP_CONTENT and MATCH_PARENT.
    localLayoutParams1.gravity = 16;
    this.nameText = new TextView(paramContext);
    this.nameText.setTextColor(paramBdFileExplorerView.textColor);
    this.nameText.setTextSize(paramBdFileExplorerView.textSize);
    this.nameText.setSingleLine(true);
    this.nameText.setEllipsize(TextUtils.TruncateAt.END);
    this.nameText.setGravity(16);
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-2, -1);
    localLayoutParams2.gravity = 16;
    localLayoutParams2.weight = 1.0F;
    localLinearLayout.addView(this.icon, localLayoutParams1);
    localLinearLayout.addView(this.nameText, localLayoutParams2);
    localLinearLayout.setPadding((int)(16.0F * paramContext.getResources().getDisplayMetrics().density), 0, (int)(16.0F * paramContext.getResources().getDisplayMetrics().density), 0);
    addView(localLinearLayout, new LinearLayout.LayoutParams(-1, (int)(40.0F * paramContext.getResources().getDisplayMetrics().density)));
    setBackgroundResource(R.drawable.browser_fileexplorer_listitem_dark);  
  }

  public final void setType(byte paramByte)
  {
    this.type = paramByte;
    // Only type 1 is a directory; any other value shows the text-file icon.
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
    // Null or empty names read as "", which keeps sorting null-safe.
    return TextUtils.isEmpty(this.name) ? "" : this.name;
  }
}
