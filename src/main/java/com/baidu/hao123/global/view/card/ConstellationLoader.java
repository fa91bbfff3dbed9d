/*
 * Background task that fetches a Constellation for the card's query and posts it to the card's
 * handler as message 0. It then serializes the result into the card data and saves the card
 * through CardController, so the next construction finds it cached. On a null result it only logs,
 * and the card keeps its default layout.
 */
package com.baidu.hao123.global.view.card;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.model.Constellation;
import com.baidu.hao123.global.network.ApiEngine;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.SerializeUtil;

final class ConstellationLoader implements Runnable {
	final ConstellationCard owner;

	ConstellationLoader(ConstellationCard cardView) {
		this.owner = cardView;
	}

	@Override
	public final void run() {
		Constellation constellation = ApiEngine.getInstance(
				Hao123App.appContext).searchConstellation(owner.query);
		if (constellation != null) {
			// Posting before persisting queues the view update ahead of serialization and the
			// save.
			owner.handler.sendMessage(owner.handler.obtainMessage(0,
					constellation));
			owner.cardData.setSpecificData(SerializeUtil
					.serialize(constellation));
			CardController.getInstance().updateCard(owner.cardData, true);
		} else
			Logger.error("ConstellationCardView",
					"query constellation failed");
	}
}
