/*
 * Background task that refreshes a stale picture cache. It asks PicturesController for a random
 * offset based on the old set's totalNumber and fetches that page for the same query. The result
 * is then posted, serialized and saved the same way PictureLoader does it.
 */
package com.baidu.hao123.global.view.card;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.controller.PicturesController;
import com.baidu.hao123.global.model.PictureSet;
import com.baidu.hao123.global.network.ApiEngine;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.SerializeUtil;

final class PictureRandomLoader implements Runnable {
	final ImageCard owner;

	PictureRandomLoader(ImageCard cardView) {
		this.owner = cardView;
	}

	@Override
	public final void run() {
		// Needs pendingPictures to be set before the thread starts, which the ImageCard
		// constructor does.
		int offset = PicturesController.randomOffset(owner.pendingPictures.totalNumber);

		PictureSet pictures = ApiEngine.getInstance(Hao123App.appContext)
				.getImages(owner.query, offset + "");
		if (pictures != null) {
			owner.handler.sendMessage(owner.handler.obtainMessage(
					0, pictures));
			owner.cardData
					.setSpecificData(SerializeUtil.serialize(pictures));
			CardController.getInstance().updateCard(owner.cardData, true);
			return;
		} else
			Logger.error("ImageCardView", "query pictures failed");
	}
}
