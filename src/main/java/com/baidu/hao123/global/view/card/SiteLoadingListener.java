package com.baidu.hao123.global.view.card;

import android.graphics.Bitmap;

import com.a.a.b.display.a_2;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.NetworkUtils;

/**
 * Receives the result of SiteCardView.loadRemoteIcon.
 */
final class SiteLoadingListener implements com.a.a.b.a.c {
    final SiteCardView card;
    private final String serverUrl;

    SiteLoadingListener(SiteCardView card, String url) {
        this.card = card;
        this.serverUrl = url;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void a(Bitmap bmp) {
        Logger.debug(SiteCardView.TAG, "onLoadingComplete.....serverUrl.." + this.serverUrl);
        if (bmp != null) {
            this.card.showBitmap(bmp);
        }

        // Clearing hidden allows another request. markVisited stops later builds from showing the
        // title first.
        this.card.cardData.setHidden(false);
        this.card.cardData.markVisited();
    }

    @Override
    public final void a(a_2 failReason) {
        Logger.warn(SiteCardView.TAG, "onLoadingFailed.....serverUrl.." + this.serverUrl + ", FailReason =" + failReason);
        // Only IO_ERROR changes logoState: 2 when online, so only the domain shows from then on,
        // and 1 when offline, so loading is retried once connected. The card is then saved and
        // notified.
        if (failReason.equals(a_2.IO_ERROR)) {
            final int state = NetworkUtils.isNetworkConnected() ? 2 : 1;
            this.card.cardData.setLogoState(state);
            CardController.getInstance().updateCardAndNotify(this.card.cardData, false, this.card.handler);
        }

        // The in-flight flag is cleared on every failure.
        this.card.cardData.setHidden(false);
    }
}
