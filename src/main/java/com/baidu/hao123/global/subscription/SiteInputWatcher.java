/*
 * Shows the site page's hint layout only while the input field holds text. The layout sits in a
 * ViewStub that is inflated on the first non-empty change. firstInput guards this because a
 * ViewStub can be inflated only once. Inflating the stub also runs EnterButtonInflateListener,
 * which wires the enter button.
 */
package com.baidu.hao123.global.subscription;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

final class SiteInputWatcher implements TextWatcher {

    final SubscriptionSitePage panel;
    private final ViewStub stub;

    SiteInputWatcher(SubscriptionSitePage subscriptionSitePage, ViewStub viewStub) {
        panel = subscriptionSitePage;
        stub = viewStub;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (panel.firstInput && stub != null && !TextUtils.isEmpty(s)) {
            panel.hintLayout = (FrameLayout) stub.inflate();
            panel.firstInput = false;
        }
        if (panel.hintLayout != null) {
            // Visibility follows the input box's current text, so clearing the box hides the
            // layout again.
            panel.hintLayout.setVisibility(panel.inputBox.getText().length() > 0
                    ? View.VISIBLE : View.GONE);
        }
    }
}
