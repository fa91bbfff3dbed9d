/*
 * Card that opens SitesNavActivity for a result with request code 115, passing its CardInfo under
 * the "card" extra, and records user-log event 119.
 */
package com.baidu.hao123.global.view.card;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.SitesNavActivity;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.log.UserLogStats;

/**
 * 分类查看卡片
 * 
 */
public final class ClassifyCard extends BaseCard {

	public ClassifyCard(ViewGroup parent, LayoutInflater inflater,
			CardInfo cardInfo) {
		super(parent, inflater, R.layout.classify_site_card, cardInfo);
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Hao123App.getMainActivity(),
				SitesNavActivity.class);
		intent.putExtra("card", cardData);
		// The main activity starts the activity, so the result is delivered back to that activity.
		Hao123App.getMainActivity().startActivityForResult(intent, 115);
		UserLogStats.record(119);
	}
}
