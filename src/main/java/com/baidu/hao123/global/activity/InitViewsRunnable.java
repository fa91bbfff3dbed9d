/*
 * Sets up the main screen in a fixed order: it inflates the layout, binds the browser frame,
 * search bar and search view, builds the sliding menu, shows the guide if guide action 5 is not
 * done, syncs cards, and starts the card service and auto switch.
 */
package com.baidu.hao123.global.activity;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.view.browser.BrowserFrame;
import com.baidu.hao123.global.view.browser.SearchView;
import com.baidu.hao123.global.view.searchbar.SearchBar;

final class InitViewsRunnable implements Runnable {
	final CardMainActivity activity;

	InitViewsRunnable(CardMainActivity aEnv) {
		activity = aEnv;
	}

	@Override
	public final void run() {
		// set xml
		activity.setContentView(R.layout.activity_card_main);

		// These lookups must come after setContentView; before it, findViewById would find no
		// views.
		activity.browserFrame = (BrowserFrame)activity
				.findViewById(R.id.browser_layout);
		activity.searchBar = (SearchBar)activity
				.findViewById(R.id.search_bar);
		activity.searchView = (SearchView)activity
				.findViewById(R.id.search_view);

		activity.initSlidingMenu();

		if (!AppConfig.getInstance().isGuideActionDone(5))
			activity.showGuide();

		// sync card
		activity.syncCardData();

		activity.cardService.startInitialization();
		activity.startAutoSwitch();
		// The flag is stored as false before handleFirstBoot runs, so first-boot handling runs
		// only once, even if it stops partway.
		if (AppConfig.getInstance().isFirstBoot()) {
			AppConfig.getInstance().setFirstBoot(false);
			activity.handleFirstBoot();
		}
	}

}
