/*
 * Builds the site page: a list of all sites plus an input box for typing a new address. createView
 * wires the listeners that share this object's state: SitePanelInputListener on the box,
 * SiteInputWatcher to reveal the stub, EnterButtonInflateListener to hook the enter button once
 * the stub inflates, and SiteItemClickListener on the list. The adapter is created once and
 * reused, while the view is inflated anew on each call.
 */
package com.baidu.hao123.global.subscription;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.SubscriptionActivity;
import com.baidu.hao123.global.view.EditTextWrapper;

import java.util.List;

public final class SubscriptionSitePage {
    SubscriptionActivity activity;
    ListView listView;
    View view;

    SiteListAdapter adapter;
    LayoutInflater inflater;
    List sites;
    List selectedItems;
    FrameLayout hintLayout;
    ImageButton enterButton;

    EditTextWrapper inputBox;

    boolean firstInput = true;
    /**
     * The row to scroll to after an enter click; -1 means there is none.
     */
    int selectedPosition = -1;

    public SubscriptionSitePage(List allSiteItems, List selectedItems,
            LayoutInflater inflater, SubscriptionActivity subscriptionActivity) {
        this.inflater = inflater;
        this.selectedItems = selectedItems;
        this.sites = allSiteItems;
        this.activity = subscriptionActivity;
    }

    public View createView() {
        view = inflater.inflate(R.layout.subscription_site, null);
        // Each call inflates a fresh view with an uninflated stub, so the flag is reset to let
        // SiteInputWatcher inflate it again.
        firstInput = true;
        inputBox = (EditTextWrapper) view.findViewById(R.id.txt_Site_input);
        inputBox.setTouchListener(new SitePanelInputListener(this));
        final ViewStub stub = (ViewStub) view.findViewById(R.id.sub_site_viewstub);
        listView = (ListView) view.findViewById(R.id.sites_listview);
        // If the layout has no stub, neither the enter button nor the hint appears, since
        // SiteInputWatcher also skips inflating when the stub is null.
        if (stub != null) {
            stub.setOnInflateListener(new EnterButtonInflateListener(this));
        }
        inputBox.getEditText().addTextChangedListener(new SiteInputWatcher(this, stub));

        // The adapter survives repeated createView calls, so check states carry over to the new
        // view.
        if (adapter == null) {
            adapter = new SiteListAdapter(activity, sites);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SiteItemClickListener(this));

        return view;

    }
}
