/*
 * Follows the icon load started by SiteCardView.loadRemoteIcon. Success shows the bitmap and marks
 * the card visited, so later builds skip the initial domain text. An IO failure saves logo state 2
 * when the network was available or 1 when not, which the constructor turns into keeping the
 * domain text or retrying when online. Every callback clears the hidden flag.
 */
package com.baidu.hao123.global.view.card;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.network.NetworkClient;
import com.baidu.hao123.global.Hao123App;

final class SiteLoadingListener extends SimpleImageLoadingListener {
    final SiteCardView card;
    private final String serverUrl;

    SiteLoadingListener(SiteCardView card, String url) {
        this.card = card;
        this.serverUrl = url;
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        this.card.cardData.setHidden(false);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
        Logger.debug(SiteCardView.TAG, "onLoadingComplete.....serverUrl.." + this.serverUrl);
        if (bmp != null) {
            this.card.showBitmap(bmp);
        }

        this.card.cardData.setHidden(false);
        this.card.cardData.markVisited();
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Logger.warn(SiteCardView.TAG, "onLoadingFailed.....serverUrl.." + this.serverUrl + ", FailReason =" + failReason);
        // Other failure types, such as decoding errors, leave the logo state unchanged.
        if (failReason.getType().equals(FailReason.FailType.IO_ERROR)) {
            final int state = NetworkClient.isNetworkAvailable(Hao123App.appContext) ? 2 : 1;
            this.card.cardData.setLogoState(state);
            CardController.getInstance().updateCardAndNotify(this.card.cardData, false, this.card.handler);
        }

        this.card.cardData.setHidden(false);
    }
}
