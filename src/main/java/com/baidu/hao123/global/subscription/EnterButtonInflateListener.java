/*
 * Runs when the site page's ViewStub is inflated. It stores the inflated enter button on the
 * SubscriptionSitePage and attaches an EnterClickListener, which reaches the page back through
 * this listener's panel field.
 */
package com.baidu.hao123.global.subscription;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;

import com.baidu.hao123.global.R;

final class EnterButtonInflateListener implements ViewStub.OnInflateListener {

    final SubscriptionSitePage panel;

    EnterButtonInflateListener(SubscriptionSitePage subscriptionSitePage) {
        panel = subscriptionSitePage;
    }

    @Override
    public void onInflate(ViewStub viewStub, View view) {
        panel.enterButton = (ImageButton) view.findViewById(R.id.btn_enter);

        panel.enterButton.setOnClickListener(new EnterClickListener(this));
    }
}
