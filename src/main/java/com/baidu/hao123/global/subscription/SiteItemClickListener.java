/*
 * Toggles a site's subscription when its row is tapped. It works like GameItemClickListener, but
 * on the site page's sites and selectedItems lists.
 */
package com.baidu.hao123.global.subscription;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.hao123.global.activity.SubscriptionActivity;

final class SiteItemClickListener implements AdapterView.OnItemClickListener {

    final SubscriptionSitePage panel;

    SiteItemClickListener(SubscriptionSitePage subscriptionSitePage) {
        panel = subscriptionSitePage;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        SiteItem item = (SiteItem) panel.sites.get(position);
        // An existing cell, found through the item's position, is swapped. Otherwise, when the
        // site is first checked, a cell is added from toGridItem and its index is stored.
        if (item.position >= 0) {
            ((CellState) (panel.selectedItems.get(item.position))).swapState();
        } else {
            if (!item.checked) {
                CellState cell =
                        new CellState(item.toGridItem(), 2);

                panel.selectedItems.add(cell);
                item.setPosition(panel.selectedItems.size() - 1);
            }
        }

        item.checked = !item.checked;

        // The toast gets the flag after the flip, so it reports the new state.
        SubscriptionActivity.showSubscribeToast(item.checked, item.name);

        panel.adapter.notifyDataSetChanged();
    }
}
