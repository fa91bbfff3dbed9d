/*
 * Builds the game page: a list of all games backed by a GameListAdapter, where taps toggle
 * subscriptions into the shared selectedGames list through GameItemClickListener. The constructor
 * only stores references. createView inflates the layout and creates the adapter on its first call
 * and reuses them after that. On every call it rebinds the list view and attaches a new click
 * listener.
 */
package com.baidu.hao123.global.subscription;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.baidu.hao123.global.R;

import java.util.List;

public final class SubscriptionGamePage {

    Activity activity;
    ListView listView;
    View view;

    GameListAdapter gameAdapter;
    LayoutInflater inflater;
    List selectedGames;
    List games;

    public SubscriptionGamePage(List allGameItems, List selectedItems,
            Activity hostActivity) {

        this.inflater = hostActivity.getLayoutInflater();
        this.selectedGames = selectedItems;
        this.games = allGameItems;
        this.activity = hostActivity;
    }

    public View createView() {
        if (view == null) {
            view = inflater.inflate(R.layout.subscription_site_game, null);
        }

        if (gameAdapter == null) {
            gameAdapter = new GameListAdapter(activity, games);
        }
        // The list view is looked up on each call, so listView stays null until createView has
        // run.
        listView = (ListView) view.findViewById(R.id.sites_listview);
        listView.setAdapter(gameAdapter);
        listView.setOnItemClickListener(new GameItemClickListener(this));

        return view;
    }


}
