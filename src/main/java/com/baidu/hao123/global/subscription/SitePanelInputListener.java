/*
 * Touch hook for the site page's input box: it cancels any pending refresh on the activity and
 * returns false.
 */
package com.baidu.hao123.global.subscription;

import com.baidu.hao123.global.view.Predicate;

final class SitePanelInputListener implements Predicate {

    final SubscriptionSitePage panel;

    SitePanelInputListener(SubscriptionSitePage subscriptionSitePage) {
        panel = subscriptionSitePage;
    }

    @Override
    public boolean test() {
        panel.activity.cancelPendingRefresh();
        return false;
    }
}
