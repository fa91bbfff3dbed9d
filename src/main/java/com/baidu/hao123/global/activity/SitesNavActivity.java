/*
 * Shows the site navigation categories as collapsible groups and exposes the live instance through
 * a static getter. onCreate builds a CategoryController on the handler and posts message 1 to it
 * after 10 ms, and populateCategories rebuilds the group views from
 * CategoryController.getCategories(). The title bar's OK button leads to invoke, which calls
 * openSubscription(0) on the main activity.
 */
package com.baidu.hao123.global.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.controller.CategoryController;
import com.baidu.hao123.global.view.category.CategoryGroup;
import com.baidu.hao123.global.view.category.CategoryLayout;
import com.baidu.hao123.global.view.category.ExpandState;
import com.baidu.hao123.global.view.category.GroupLayout;
import com.baidu.hao123.global.view.category.GroupType;

import java.util.ArrayList;
import java.util.List;

public class SitesNavActivity extends BaseActivity implements
		ActionCallback {

	private Handler handler = new SitesNavHandler(this);
	private static SitesNavActivity instance;
	private CategoryController categoryManager;
	private CategoryLayout categoryLayout;

	public static SitesNavActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.baidu.hao123.global.R.layout.activity_sites_nav);
		setMainTitle(getString(com.baidu.hao123.global.R.string.site_nav_title));
		setActionListener(this);
		showOkButton(com.baidu.hao123.global.R.drawable.btn_title_add_selector);

		categoryManager = new CategoryController(Hao123App.appContext,
				this.handler);
		categoryLayout = (CategoryLayout) findViewById(com.baidu.hao123.global.R.id.category_layout);

		handler.sendMessageDelayed(handler.obtainMessage(1), 10);

		instance = this;
	}

	@Override
	protected void onDestroy() {
		// The static instance is cleared only if it still points to this activity, so a newer
		// instance created before this one is destroyed stays reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public final void invoke() {
		Hao123App.getMainActivity().openSubscription(0);
	}

	public final void populateCategories() {
		if (categoryLayout == null) {
			return;
		}

		// Expand states are captured by position before the views are removed, so the rebuilt
		// groups keep the states the user left them in.
		List<ExpandState> expandStates = new ArrayList<ExpandState>();
		LinearLayout container = categoryLayout.getContainer();
		final int maxItems = container.getChildCount();
		if (maxItems > 0) {
			for (int i = 0; i < maxItems; i++) {
				GroupLayout groupLayout = (GroupLayout) container
						.getChildAt(i);
				expandStates.add(groupLayout.getExpandState());
			}
		}

		container.removeAllViews();

		List<CategoryGroup> groups = CategoryController.getCategories();
		// A null category list leaves the container empty after the removal above.
		if (groups == null) {
			return;
		}
		final int groupCount = groups.size();
		for (int i = 0; i < groupCount; i++) {
			CategoryGroup group = groups.get(i);
			ExpandState groupState = ExpandState.COLLAPSE; // 折叠
			// Positions that existed before reuse their old state; new ones default to collapsed,
			// except POPULAR groups, which start expanded. E.g. with 3 old groups and 5 new ones,
			// groups 0 to 2 keep their states and 3 and 4 use the default.
			if (maxItems > i) {
				groupState = expandStates.get(i);
			} else {
				if (group.type == GroupType.POPULAR) {
					groupState = ExpandState.EXPAND; // 展开
				}
			}
			categoryLayout.addGroup(group.title, group.getView(Hao123App.appContext),
					groupState, group.type, i, group);
		}
	}

}
