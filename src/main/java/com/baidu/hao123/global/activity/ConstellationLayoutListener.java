/*
 * Initialises ConstellationActivity on its first global layout: it records the measured height of
 * matchContent, reads the card, constellation and query extras from the intent, then binds data
 * from the first available source. The card's serialized specific data is preferred, then the
 * constellation extra, and only when neither exists is a query made through asyncLoader with
 * fortuneType.
 */
package com.baidu.hao123.global.activity;

import android.view.ViewTreeObserver;

import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.model.Constellation;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.MessageUtils;
import com.baidu.hao123.global.network.NetworkClient;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.util.SerializeUtil;
import com.baidu.hao123.global.util.StringUtils;

final class ConstellationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ConstellationActivity activity;

    ConstellationLayoutListener(ConstellationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        // The body is guarded by hasTomorrowData, and setHasTomorrowData is called before any
        // other work; the height is read inside this callback because a view's measured height is
        // set only once layout has measured it.
        if (!activity.hasTomorrowData) {
            ConstellationActivity.setHasTomorrowData(activity);
            activity.imageHeight = activity.matchContent.getMeasuredHeight();

            activity.card = (CardInfo) activity.getIntent()
                    .getSerializableExtra("card");
            activity.constellationInfo = (Constellation) activity.getIntent()
                    .getSerializableExtra("constellation");
            activity.fortuneType = activity.getIntent().getStringExtra("query");

            if (activity.card != null
                    && !StringUtils.isEmpty(activity.card.getSpecificData())) {
                Constellation constellation = (Constellation) SerializeUtil
                        .deserialize(activity.card
                                .getSpecificData());
                // A null result from deserialize is logged as a serial UID mismatch, and the data
                // is queried again with fortuneType instead.
                if (constellation == null) {
                    Logger.error("ConstellationActivity",
                            "Serial UID is mixed...");
                    activity.asyncLoader.queryConstellation(activity.fortuneType);
                } else {
                    ConstellationActivity.bindData(activity,
                            constellation);
                }
            } else {
                if (activity.constellationInfo != null) {
                    ConstellationActivity.bindData(activity,
                            activity.constellationInfo);
                } else {
                    ConstellationActivity.setHasTodayData(activity);
                    // Without a network, the dialog is shown and message 2 goes to the activity's
                    // handler in place of the query.
                    if (!NetworkClient.isNetworkAvailable(Hao123App.appContext)) {
                        MessageUtils.showNetworkDialog(activity);
                        activity.handler.sendMessage(activity.handler
                                .obtainMessage(2));
                    } else {
                        activity.asyncLoader.queryConstellation(activity.fortuneType);
                    }
                }
            }
        }
    }
}
