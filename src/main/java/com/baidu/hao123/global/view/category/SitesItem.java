package com.baidu.hao123.global.view.category;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.activity.SitesNavActivity;

/**
 * One site of a category group. A tap hands its url back to the main activity as result 103 and
 * closes the site navigation screen.
 */
public class SitesItem extends TextView implements View.OnClickListener {

  /** Shared by all items, set once by prepare. */
  static int itemHeight = 0;

  private SiteEntry entry;

  public SitesItem(Context context) {
    super(context);
    setGravity(Gravity.CENTER);
    setSingleLine(true);
    setEllipsize(TextUtils.TruncateAt.END);
    setOnClickListener(this);
  }

  public static void prepare() {
    if (itemHeight == 0) {
      itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
          Hao123App.appContext.getResources().getDisplayMetrics());
    }
  }

  public final void bindEntry(SiteEntry entry) {
    this.entry = entry;
    setMinHeight(itemHeight);
    setText(entry.title);
  }

  /** The item keeps no reference to its layout. */
  public final void setParentLayout(SitesLayout parentLayout) {
  }

  @Override
  public void onClick(View v) {
    openSite(entry.url);
  }

  static void openSite(String url) {
    SitesNavActivity activity = SitesNavActivity.getInstance();
    Intent intent = new Intent(activity, CardMainActivity.class);
    intent.putExtra("url", url);
    activity.setResult(103, intent);
    activity.finish();
  }
}
