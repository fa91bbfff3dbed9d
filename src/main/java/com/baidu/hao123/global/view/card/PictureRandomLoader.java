package com.baidu.hao123.global.view.card;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.model.PictureSet;
import com.baidu.hao123.global.network.ApiEngine;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.SerializeUtil;

import java.util.Random;

/**
 * Reloads stale pictures from a random offset. It reads pendingPictures, which is set before this
 * thread starts.
 */
final class PictureRandomLoader implements Runnable {
	final ImageCard owner;

	PictureRandomLoader(ImageCard cardView) {
		this.owner = cardView;
	}

	@Override
	public final void run() {
		Random random = new Random();
		// Offset range is |totalNumber - 100|. For example, 350 gives offsets 0..249 and 40 gives
		// 0..59.
		int total = Math.abs(owner.pendingPictures.totalNumber - 100);

		// Random.nextInt(0) throws, so a totalNumber of exactly 100 uses the range 0..99.
		if (total == 0) {
			total = 100;
		}
		int offset = random.nextInt(total);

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
