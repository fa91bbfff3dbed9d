/*
 * Card that, when tapped, asks the main activity to open the add-site screen with the argument -1;
 * its layout is R.layout.add_site_card, inflated by the base class constructor.
 */
package com.baidu.hao123.global.view.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;

/**
 * 添加网址
 * 
 */
public final class AddSiteCard extends BaseCard {
	public AddSiteCard(ViewGroup parent, LayoutInflater inflater,
			CardInfo cardInfo) {
		super(parent, inflater, R.layout.add_site_card, cardInfo);
	}

	@Override
	public final void onClick(View v) {
		Hao123App.getMainActivity().openAddSite(-1);
	}
}
