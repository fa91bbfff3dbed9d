/*
 * Handles the site page's enter button. It validates the typed address, then either adds it as a
 * new site or toggles the matching existing one, refreshes the list, clears the input and scrolls
 * to the affected row. The sites list, the selectedItems list and selectedPosition belong to the
 * page and are shared with SiteItemClickListener and SiteListAdapter. A site's position field is
 * the index of its cell in selectedItems, or -1 before a cell exists.
 */
package com.baidu.hao123.global.subscription;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.StringUtils;

final class EnterClickListener implements View.OnClickListener {

    final EnterButtonInflateListener listener;

    EnterClickListener(EnterButtonInflateListener enterButtonInflateListener) {
        listener = enterButtonInflateListener;
    }

    @Override
    public void onClick(View view) {

        String inputString = listener.panel.inputBox.getText();

        // Empty input returns at once, without a toast.
        if (StringUtils.isEmpty(inputString)) {
            return;
        }

        if (!StringUtils.isUrl(inputString)) {
            Toast.makeText(listener.panel.activity, R.string.quickdial_edit_tip_bad_url,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String realUrl = StringUtils.normalizeUrl(inputString);

        SiteItem siteItem = null;

        // Look for an existing site with the same URL and remember its list position
        if (listener.panel.sites != null) {
            if (!StringUtils.isBlank(realUrl)) {
                int i = 0;
                while (i < listener.panel.sites.size()) {
                    SiteItem tmpItem = (SiteItem) listener.panel.sites.get(i);

                    String siteUrl = tmpItem.url;

                    // The comparison ignores case, so a stored url that differs only in letter
                    // case counts as the same site.
                    if (siteUrl.equalsIgnoreCase(realUrl)) {
                        listener.panel.selectedPosition = i;
                        siteItem = tmpItem;
                        break;
                    }

                    i++;
                }
            }
        }

        // No match: the typed address becomes a new checked site named by its domain, and a cell
        // is appended to selectedItems with its index stored on the site.
        if (siteItem == null) {

            siteItem =
                    new SiteItem(StringUtils.getDomain(inputString), realUrl, true, false);

            listener.panel.sites.add(siteItem);

            listener.panel.selectedPosition = listener.panel.sites.size() - 1;

            CellState cell =
                    new CellState(siteItem.toGridItem(), 2);
            listener.panel.selectedItems.add(cell);
            siteItem.setPosition(listener.panel.selectedItems.size() - 1);


        } else {
            // A position of 0 or above means a cell already exists, so its state is swapped
            // instead of adding a second cell.
            if (siteItem.position >= 0) {
                if (!siteItem.checked) {
                    ((CellState) (listener.panel.selectedItems.get(siteItem.position)))
                            .swapState();
                } else {
                    // Already subscribed: warn and leave it checked after the toggle below
                    Toast.makeText(listener.panel.activity,
                            R.string.quickdial_edit_tip_dupli_url, Toast.LENGTH_SHORT).show();
                    siteItem.checked = !siteItem.checked;
                }

            } else {
                // No cell yet and not checked: the cell is created here so the toggle below has
                // one to point at; a checked site without a cell just gets unchecked.
                if (!siteItem.checked) {
                    CellState cell =
                            new CellState(siteItem.toGridItem(), 2);
                    listener.panel.selectedItems.add(cell);

                    siteItem.setPosition(listener.panel.selectedItems.size() - 1);

                }
            }

            siteItem.checked = !siteItem.checked;
        }

        // Rows are redrawn so their check icons show the new state before scrolling.
        listener.panel.adapter.notifyDataSetChanged();

        listener.panel.inputBox.setText("");

        // Scrolls so the added or matched row is in view, using the best method the platform level
        // offers.
        if (listener.panel.selectedPosition != -1) {
            final SubscriptionSitePage pagePanel = listener.panel;
            final int position = listener.panel.selectedPosition;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // From Honeycomb on, the row is placed at the top edge with zero offset.
                pagePanel.listView.smoothScrollToPositionFromTop(position, 0);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                int first = pagePanel.listView.getFirstVisiblePosition();
                int last = pagePanel.listView.getLastVisiblePosition();
                if (position < first) {
                    pagePanel.listView.smoothScrollToPosition(position);
                } else {
                    // Scrolling down: with a visible span of last minus first, aiming at position
                    // + span - 2 leaves the row about two rows below the top once the target
                    // reaches the bottom. For example, first 10, last 17 and position 20 target
                    // row 25, which shows rows 18 to 25.
                    pagePanel.listView.smoothScrollToPosition((position + last - first - 2));
                }
            } else {
                // Before Froyo there is no smooth scroll, so the list jumps to the row.
                pagePanel.listView.setSelectionFromTop(position, 0);
            }

            // Reset so the next click does not scroll to a stale row.
            listener.panel.selectedPosition = -1;
        }
    }
}
