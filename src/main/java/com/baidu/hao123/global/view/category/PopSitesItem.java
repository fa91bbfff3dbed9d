package com.baidu.hao123.global.view.category;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.hao123.global.Hao123App;

/**
 * One site of the popular group. A tap opens it the same way as SitesItem.
 */
public class PopSitesItem extends TextView implements View.OnClickListener {

  /** Shared by all items, set once by prepare. */
  static int itemHeight = 0;

  private PopSiteEntry entry;

  public PopSitesItem(Context context) {
    super(context);
    setGravity(Gravity.CENTER);
    setSingleLine(true);
    setEllipsize(TextUtils.TruncateAt.END);
    setOnClickListener(this);
  }

  public static void prepare() {
    if (itemHeight == 0) {
      itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
          Hao123App.appContext.getResources().getDisplayMetrics());
    }
  }

  public final void bindEntry(PopSiteEntry entry) {
    this.entry = entry;
    setMinHeight(itemHeight);
    setText(entry.title);
  }

  /** The item keeps no reference to its layout. */
  public final void setParentLayout(PopSitesLayout parentLayout) {
  }

  @Override
  public void onClick(View v) {
    SitesItem.openSite(entry.url);
  }
}
