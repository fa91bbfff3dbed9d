/*
 * Background task that fetches the first page (offset "0") of pictures for the card's query and
 * posts the set to the card's handler as message 0. It then stores the set serialized in the card
 * data and saves the card, so the next construction can use the cache. A null result is only
 * logged.
 */
package com.baidu.hao123.global.view.card;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.model.PictureSet;
import com.baidu.hao123.global.network.ApiEngine;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.SerializeUtil;

final class PictureLoader implements Runnable {
	final ImageCard owner;

	PictureLoader(ImageCard cardView) {
		this.owner = cardView;
	}

	@Override
	public final void run() {
		PictureSet pictures = ApiEngine.getInstance(Hao123App.appContext)
				.getImages(owner.query, "0");
		if (pictures != null) {
			owner.handler.sendMessage(owner.handler.obtainMessage(
					0, pictures));
			owner.cardData
					.setSpecificData(SerializeUtil.serialize(pictures));
			CardController.getInstance().updateCard(owner.cardData, true);
		} else
			Logger.error("ImageCardView", "query pictures failed");
	}
}
