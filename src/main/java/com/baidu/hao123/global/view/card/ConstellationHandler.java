/*
 * Turns a Constellation delivered in message 0 into the card's visible state: sign icon, localized
 * name, current date and three ratings. Once all of these are set, it hides the placeholder layout
 * and shows the filled one. Other message codes are ignored.
 */
package com.baidu.hao123.global.view.card;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.model.Constellation;
import com.baidu.hao123.global.util.DateUtil;
import com.baidu.hao123.global.util.Logger;

final class ConstellationHandler extends Handler {

	final ConstellationCard owner;

	ConstellationHandler(ConstellationCard cardView) {
		this.owner = cardView;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			try {
				// Stored on the card so a later onClick can pass it on.
				owner.constellation = (Constellation) msg.obj;

				if (owner.constellation != null) {
					String constellation = owner.constellation.constellationName;
					// The icon is chosen by matching the name string, while the displayed name
					// comes separately from nameResId.
					int drawableId;
					if (constellation.equals("白羊座")) {
						drawableId = R.drawable.icon_horoscope_aries;
					} else if (constellation.equals("金牛座")) {
						drawableId = R.drawable.icon_horoscope_taurus;
					} else if (constellation.equals("双子座")) {
						drawableId = R.drawable.icon_horoscope_gemini;
					} else if (constellation.equals("巨蟹座")) {
						drawableId = R.drawable.icon_horoscope_cancer;
					} else if (constellation.equals("狮子座")) {
						drawableId = R.drawable.icon_horoscope_leo;
					} else if (constellation.equals("处女座")) {
						drawableId = R.drawable.icon_horoscope_virgo;
					} else if (constellation.equals("天秤座")) {
						drawableId = R.drawable.icon_horoscope_libra;
					} else if (constellation.equals("天蝎座")) {
						drawableId = R.drawable.icon_horoscope_scorpio;
					} else if (constellation.equals("射手座")) {
						drawableId = R.drawable.icon_horoscope_sagittarius;
					} else if (constellation.equals("魔羯座")) {
						drawableId = R.drawable.icon_horoscope_capricorn;
					} else if (constellation.equals("水瓶座")) {
						drawableId = R.drawable.icon_horoscope_aquarius;
					} else if (constellation.equals("双鱼座")) {
						drawableId = R.drawable.icon_horoscope_pisces;
					} else {
						Logger.error("ConstellationCardView",
								"Unknown");
						// An unmatched name logs an error and falls back to the aries icon, so the
						// icon is never left unset.
						drawableId = R.drawable.icon_horoscope_aries;
					}

					owner.icon.setBackgroundResource(drawableId);
					owner.constellationName.setText(owner.context.getResources()
							.getString(owner.constellation.nameResId));
					owner.dateView.setText(DateUtil.getCurrentDate());
					// The ratings arrive as strings; a value that does not parse as a float
					// throws, and the catch below logs it. Because the layout swap comes last, the
					// card then stays on its default layout.
					owner.commonRating.setRating(Float.parseFloat(
							owner.constellation.todayOverall));
					owner.workRating.setRating(Float.parseFloat(
							owner.constellation.todayWork));
					owner.wealthRating.setRating(Float.parseFloat(
							owner.constellation.todayWealth));

					owner.defaultLayout.setVisibility(View.GONE);
					owner.cardLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error("ConstellationCardView",
						"Fatal error...");
			}

			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
