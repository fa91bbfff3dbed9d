/*
 * Builds the card object that matches a CardInfo style code and keeps each one in a static list so
 * that recycleAll can release them together. createCard hands back only the card's view, while the
 * card object stays reachable through the list. recycleAll calls recycle on every stored card and
 * then empties the list.
 */
package com.baidu.hao123.global.view.card;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CardFactory {
	private static String TAG = "CardFactory";
	/**
	 * 保存创建cardview，方便销毁
	 */
	private static List cards = (List) (new ArrayList<BaseCard>());

	public static View createCard(CardInfo cardInfo, ViewGroup parent,
			LayoutInflater inflater, Handler handler) {
		BaseCard card = null;
		// Style codes: -1 add-site, 0 site, 1 news, 2 classify, 3 image, 4 constellation, 5
		// weather, 6 pray. The handler argument is passed only to the site and image cards.
		switch (cardInfo.getStyle()) {
		case -1:
			card = new AddSiteCard(parent, inflater, cardInfo);
			break;

		case 0:
			card = new SiteCardView(parent, inflater, cardInfo,
					handler);
			break;

		case 1:
			card = new NewsCardView(parent, inflater, cardInfo);
			break;

		case 2:
			card = new ClassifyCard(parent, inflater, cardInfo);
			break;

		case 3:
			card = new ImageCard(parent, inflater, cardInfo, handler);
			break;

		case 4:
			card = new ConstellationCard(parent, inflater, cardInfo);
			break;

		case 5:
			card = new WeatherCardView(parent, inflater, cardInfo);
			break;

		case 6:
			card = new PrayCardView(parent, inflater, cardInfo);
			break;

		default:
			break;
		}
		View view = card.getView();
		cards.add(card);
		return view;
	}

	public static void recycleAll() {
		if (cards != null && cards.size() > 0) {
			Logger.info(TAG, "recycleViews...is not null,size =" + cards.size());

			for (Iterator iterator = cards.iterator(); iterator.hasNext();) {
				BaseCard baseCard = (BaseCard) iterator.next();
				baseCard.recycle();
			}
			// Clearing drops the references so the recycled cards can be collected; a second call
			// with the list empty only logs a warning.
			cards.clear();
		}else{
			Logger.warn(TAG, "recycleViews...is null");
		}
	}
}
