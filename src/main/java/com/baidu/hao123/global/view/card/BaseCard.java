/*
 * Base for every card: the constructor inflates the given layout and registers the card itself as
 * the view's click listener, plus a TouchFeedbackListener for the press dimming. Subclasses
 * override onClick and may extend recycle.
 */
package com.baidu.hao123.global.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;

/**
 * BaseCard，所有card的基类
 */
public class BaseCard implements View.OnClickListener {
	public BaseCard(ViewGroup parent, LayoutInflater inflater, int viewId,
			CardInfo cardInfo) {
		context = parent.getContext();
		cardData = cardInfo;
		// With attachToRoot false the view is only returned, not added to parent; parent still
		// supplies the layout params.
		view = inflater.inflate(viewId, parent, false);
		view.setOnClickListener(this);
		view.setOnTouchListener(new TouchFeedbackListener(this));
	}

	@Override
	public void onClick(View v) {

	}

	public void recycle() {
		if (view != null) {
			// After recycle, getView returns null for this card.
			view = null;
		}
	}

	public final View getView() {
		return view;
	}

	View view;
	Context context;
	CardInfo cardData;
}
