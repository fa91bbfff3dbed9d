/*
 * Displays one image tile in a list. Clicking it opens ImageDetailActivity with the tile's index,
 * and long presses are consumed. The index must be set with setIndex before a click for the right
 * image to open. recycleBitmap detaches and frees the bitmap kept in the public bitmap field.
 */
package com.baidu.hao123.global.view.waterfall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.baidu.hao123.global.activity.ImageDetailActivity;
import com.baidu.hao123.global.activity.ImageListActivity;
import com.baidu.hao123.global.util.Logger;

public class FlowView extends ImageView implements View.OnClickListener, View.OnLongClickListener {
    private Context context;
    private String label;
    public Bitmap bitmap = null;
    private int index = 0;

    public FlowView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        setOnClickListener(this);
        setOnLongClickListener(this);
        // Lets the view's bounds follow the drawable's aspect ratio.
        setAdjustViewBounds(true);
    }

    public final void recycleBitmap() {
        // The drawable is cleared before recycling so the view never draws a recycled bitmap.
        setImageBitmap(null);
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void logBitmapInfo() {
        // Requires the current drawable to be a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        if (bitmap == null) {
            Logger.error("FlowView", "null bitmap");
            return;
        }
        Logger.debug("FlowView", "bitmap width=" + bitmap.getWidth() + " height=" + bitmap.getHeight());
        if (!bitmap.isRecycled()) {
            Logger.warn("FlowView", "bitmap need recycling...");
        } else {
            Logger.info("FlowView", "bitmap already recycled...");
        }
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getLabel() {
        return this.label;
    }

    @Override
    public void onClick(View v) {
        Logger.debug("FlowView", "Click");
        Logger.error("FlowView", "index: " + this.index);
        ImageListActivity.markBackPressed();
        Intent intent = new Intent(this.context, ImageDetailActivity.class);
        // The detail screen receives the tile position under the image_index extra.
        intent.putExtra("image_index", this.index);
        // Needed when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    @Override
    public boolean onLongClick(View v) {
        Logger.debug("FlowView", "LongClick");
        // Returning true consumes the long press.
        return true;
    }
}
