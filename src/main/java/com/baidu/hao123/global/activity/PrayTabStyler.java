/*
 * Holds two labels and a dot image of one tab in PrayActivity; applyDarkStyle sets both labels to
 * the activity's normalColor and the dot to its dark drawable.
 */
package com.baidu.hao123.global.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.R;

final class PrayTabStyler {
	
	final PrayActivity activity;
	TextView firstLabel;
	TextView secondLabel;
	ImageView dotView;
	
	public PrayTabStyler(PrayActivity activity, TextView firstLabel,
	        TextView secondLabel, ImageView dotView) {
		this.activity = activity;
		this.firstLabel = firstLabel;
		this.secondLabel = secondLabel;
		this.dotView = dotView;
	}
	
	public final void applyDarkStyle() {
		firstLabel.setTextColor(activity.normalColor);
		secondLabel.setTextColor(activity.normalColor);
		dotView.setImageResource(R.drawable.img_dot_dark);
	}
}
