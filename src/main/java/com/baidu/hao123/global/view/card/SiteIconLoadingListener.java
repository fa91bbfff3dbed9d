/*
 * Receives the favicon requested by SiteCardView.loadSiteIcon and saves the outcome into the
 * card's image key through CardController, using the card's handler. A bitmap becomes its dominant
 * colour. A failure becomes "not_exist" when the network was available, or "net_error" when it was
 * not. The next SiteCardView built for the card skips the first, retries the second when online,
 * and tints its background from a colour. Each callback clears the highlighted flag, so another
 * load can start.
 */
package com.baidu.hao123.global.view.card;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.network.NetworkClient;
import com.baidu.hao123.global.Hao123App;

final class SiteIconLoadingListener extends SimpleImageLoadingListener {
    final SiteCardView card;
    private final String url;

    SiteIconLoadingListener(SiteCardView card, String url) {
        this.card = card;
        this.url = url;
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        Logger.warn(SiteCardView.TAG, "loadSiteIco..onLoadingCancelled .．．");
        this.card.cardData.setHighlighted(false);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
        // A null bitmap leaves the image key unchanged; only the flag is cleared.
        if (bmp != null) {
            Logger.info(SiteCardView.TAG, "loadSiteIco..onLoadingComplete , mainBg.．．" + bmp + ",qk .." + this.card.cardData);
            // Stored as a decimal string, which the constructor parses with Integer.parseInt.
            final int color = BitmapUtils.getDominantColor(bmp);
            // E.g. a dominant colour of -65536 is saved as "-65536", which gives a nonzero tint.
            this.card.cardData.setImageKey(String.valueOf(color));
            CardController.getInstance().updateCardAndNotify(this.card.cardData, false, this.card.handler);
        }
        this.card.cardData.setHighlighted(false);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Logger.warn(SiteCardView.TAG, "loadSiteIco..onLoadingFailed , FailReason.．．" + failReason + "," + this.url);
        final String network = NetworkClient.isNetworkAvailable(Hao123App.appContext) ? "not_exist" : "net_error";
        this.card.cardData.setImageKey(network);
        CardController.getInstance().updateCardAndNotify(this.card.cardData, false, this.card.handler);
        this.card.cardData.setHighlighted(false);
    }
}
