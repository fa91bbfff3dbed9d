/*
 * Card showing a horoscope summary for the sign named by the card's specific key. The constructor
 * binds the layout's views, then either replays a Constellation deserialized from the cached card
 * data or starts a ConstellationLoader thread to fetch one. Both paths end in message 0 on
 * ConstellationHandler, which fills the views. onClick opens ConstellationActivity with whatever
 * data has arrived.
 */
package com.baidu.hao123.global.view.card;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.ConstellationActivity;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.model.Constellation;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.SerializeUtil;

public final class ConstellationCard extends BaseCard {
	String query = "";
	Constellation constellation = null;
	View defaultLayout = null;
	View cardLayout = null;
	ImageView icon = null;
	TextView constellationName = null;
	TextView dateView = null;
	RatingBar commonRating = null;
	RatingBar workRating = null;
	RatingBar wealthRating = null;

	/**
	 * Set by a field initializer, which runs after the BaseCard constructor and before the body
	 * below, so it exists when the constructor posts to it; it is bound to the looper of the
	 * thread that builds the card.
	 */
	protected Handler handler = new ConstellationHandler(this);

	public ConstellationCard(ViewGroup parent, LayoutInflater inflater,
			CardInfo cardInfo) {
		super(parent, inflater, R.layout.constellation_card, cardInfo);
		query = cardInfo.getSpecificKey();
		this.context = parent.getContext();
		defaultLayout = view.findViewById(R.id.constellation_default_layout);
		cardLayout = view.findViewById(R.id.constellation_card_layout);
		icon = (ImageView) view.findViewById(R.id.constellation_icon);
		constellationName = (TextView) view.findViewById(R.id.constellation);
		dateView = (TextView) view.findViewById(R.id.constellation_date);
		commonRating = (RatingBar) view
				.findViewById(R.id.constellation_common_rating);
		workRating = (RatingBar) view
				.findViewById(R.id.constellation_work_rating);
		wealthRating = (RatingBar) view
				.findViewById(R.id.constellation_wealth_rating);
		Constellation constellation = (Constellation) SerializeUtil
				.deserialize(cardData.getSpecificData());
		// A non-null cache result skips the network fetch entirely.
		if (constellation != null) {
			Logger.debug("ConstellationCardView", "constellation from cache");
			handler.sendMessage(handler.obtainMessage(
					0, constellation));
		} else {
			Logger.debug("ConstellationCardView", "getConstellation...");
			new Thread(new ConstellationLoader(this))
					.start();
		}
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Hao123App.getMainActivity(),
				ConstellationActivity.class);

		// The constellation field is set by the handler only after data arrives, so an early tap
		// opens the activity with just the card and query extras.
		if (constellation != null)
			intent.putExtra("constellation", constellation);

		intent.putExtra("card", cardData);
		intent.putExtra("query", query);
		Hao123App.getMainActivity().startActivity(intent);
		UserLogStats.record(116);
	}

}
