/*
 * Toggles a game's subscription when its row in the game page list is tapped, keeps the shared
 * selectedGames list in step, shows a toast and redraws the list.
 */
package com.baidu.hao123.global.subscription;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.hao123.global.activity.SubscriptionActivity;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.lib.pagedraggrid.CardLayoutConstants;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.StringUtils;

final class GameItemClickListener implements AdapterView.OnItemClickListener {

    final SubscriptionGamePage panel;

    GameItemClickListener(SubscriptionGamePage subscriptionGamePage) {
        panel = subscriptionGamePage;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        GameItem item = (GameItem) panel.games.get(position);

        // A non-negative position means a cell already exists for this game, so swapState is
        // called on it instead of adding another; repeated taps reuse one cell.
        if (item.position >= 0) {
            ((CellState) (panel.selectedGames.get(item.position))).swapState();
        } else {
            if (!item.checked) {
                // First check of a game with no cell: the stored gridItem is used if set,
                // otherwise a card is built from the name and URL, and the new cell's index is
                // recorded.
                CellState cell =
                        new CellState(item.gridItem != null ? item.gridItem : new CardInfo(
                                CardLayoutConstants.emptyString, 0,
                                -1, 1, 0, "game", "",
                                LocaleUtil.getCurrentLanguageCode(), item.name, item.url,
                                StringUtils.getDomain(item.url)), 2);
                panel.selectedGames.add(cell);
                item.setPosition(panel.selectedGames.size() - 1);
            }
        }

        item.checked = !item.checked;

        // The toast reads the flag after the flip, so it reports the new state.
        SubscriptionActivity.showSubscribeToast(item.checked, item.name);

        panel.gameAdapter.notifyDataSetChanged();
    }
}
