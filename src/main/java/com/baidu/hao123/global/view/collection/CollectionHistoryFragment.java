/*
 * Drives a sliding-menu panel with four screens: a two-row main menu, the collection list with
 * drag sorting, the collection edit list, and browsing history grouped by day. The static field
 * mode records the current screen (0 main, 1 collection, 2 history, 3 edit), and the notify
 * methods use it to decide what to rebuild. WeakHandler is passed to the controllers, and its
 * messages call back into the adapters and showList. Collection and history data load only when
 * DatabaseRouter reports the primary database, except in edit mode.
 */
package com.baidu.hao123.global.view.collection;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.controller.BrowsingHistoryController;
import com.baidu.hao123.global.controller.CollectionController;
import com.baidu.hao123.global.database.DatabaseRouter;
import com.baidu.hao123.global.lib.dragsortlistview.DragSortListView;
import com.baidu.hao123.global.lib.expandlistview.HistoryExpandAdapter;
import com.baidu.hao123.global.lib.expandlistview.QExpandableListView;
import com.baidu.hao123.global.model.HistoryItem;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.DateUtil;
import com.baidu.hao123.global.util.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public final class CollectionHistoryFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * The tag is shared with the listener classes for logging.
	 */
	static String TAG = "CollectionAndHistory";
	/**
	 * inflater and context are set in onCreateView and read by MainMenuAdapter and
	 * ClearHistoryClickListener.
	 */
	LayoutInflater inflater;
	Context context;

	private View rootView;
	private TextView titleView;
	private TextView emptyView;
	private Button backButton;
	private Button editButton;

	private ListView mainList;
	private LinearLayout expandContainer;

	private QExpandableListView historyList;
	private DragSortListView collectionList;
	private ListView collectionEditList;

	/**
	 * The field is static, so its value is shared by all instances and kept across fragment
	 * recreation.
	 */
	private static int mode = 0;
	WeakHandler handler = new WeakHandler(this);
	private HistoryExpandAdapter historyAdapter;
	/**
	 * collectionAdapter and editAdapter are package-private because WeakHandler refreshes them.
	 */
	CollectionAdapter collectionAdapter;
	CollectionEditAdapter editAdapter;

	private CollectionController collectionManager;
	/**
	 * Set only when the history screen loads; ConfirmClearClickListener reads it.
	 */
	BrowsingHistoryController historyManager;
	/**
	 * Maps the Integer group keys 0 to 3 to lists of HistoryItem.
	 */
	private HashMap historyGroups;

	/**
	 * Returns true for a null or empty list after showing the collection empty label and hiding
	 * the drag list and the edit button.
	 */
	private boolean handleEmpty(List list) {
		if (list == null || list.size() == 0) {
			emptyView.setText(R.string.collection_list_empty_label);
			emptyView.setVisibility(View.VISIBLE);
			collectionList.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			return true;
		}

		return false;
	}

	/**
	 * Buckets each item by its distance from the start of today and keeps input order within each
	 * group. An item from 10:00 today gives 0.41 and key 0; one from 3 days ago gives about -2.58
	 * and key 2.
	 */
	private static HashMap groupHistoryByDay(List items) {
		HashMap datamap = new HashMap();
		for (int i = 0; i < items.size(); i++) {
			HistoryItem item = (HistoryItem) items.get(i);
			long timestamp = item.getTimeStamp();

			// Start of today
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long todayStart = calendar.getTimeInMillis();

			double offset = timestamp - todayStart;
			BigDecimal offsetMillis = new BigDecimal(Double.toString(offset));
			BigDecimal dayMillis = new BigDecimal(
					Double.toString(8.64E07));
			// 8.64E07 ms is one day. An item from 14 h before midnight gives -50400000 / 86400000
			// = -0.59, so key 1. The quotient is rounded down to two decimals, so -1.004
			// becomes -1.01 and falls in key 2.
			double dayCount = offsetMillis.divide(dayMillis, 2, BigDecimal.ROUND_FLOOR)
					.doubleValue();

			// Group index by days relative to today
			int type = 0;
			// Key 0 covers today and any later time, key 1 the previous day, key 2 up to 7 days
			// back, and key 3 anything older.
			if (dayCount >= 1) {
				type = 0;
			} else if (dayCount >= 0) {
				type = 0;
			} else if (dayCount >= -1) {
				type = 1;
			} else if (dayCount >= -7) {
				type = 2;
			} else {
				type = 3;
			}

			// The first item of a group creates that group's list.
			if (!datamap.containsKey(type)) {
				List list = new ArrayList();
				list.add(item);
				datamap.put(type, list);
			} else {
				((List) datamap.get(type)).add(item);
			}
		}

		return datamap;
	}

	public void showCollection() {
		// mode is set to 1 before any view is touched, even if the database check below fails.
		mode = 1;
		historyList.setVisibility(View.GONE);
		collectionEditList.setVisibility(View.GONE);

		titleView.setText(R.string.slidingmenu_collection_title);
		editButton.setBackgroundResource(R.drawable.btn_slide_edit_selector);
		backButton.setVisibility(View.VISIBLE);

		// Without the primary database the lists stay hidden and no adapter is set.
		if (DatabaseRouter.getInstance().isPrimaryDatabase()) {
			collectionManager = CollectionController.getInstance();
			List list = collectionManager.getItems();
			if (!handleEmpty(list)) {
				collectionList.setVisibility(View.VISIBLE);
				// A fresh adapter is built on every call. The same list goes to the click
				// listener, so click positions match the rows.
				collectionAdapter = new CollectionAdapter(collectionManager,
						list, inflater, handler);
				collectionList.setAdapter(collectionAdapter);
				collectionList
						.setOnItemClickListener(new CollectionItemClickListener(
								this, list));
				editButton.setOnClickListener(new EditModeClickListener(this));
			}
		}
	}

	public void showList(boolean isCollection) {
		// Resets the shared panel chrome first; the branches then hide or adjust what they need.
		expandContainer.setVisibility(View.VISIBLE);
		mainList.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);

		if (isCollection) {
			showCollection();

		} else {
			mode = 2;
			collectionList.setVisibility(View.GONE);
			titleView.setText(R.string.slidingmenu_history_title);
			editButton.setBackgroundResource(R.drawable.btn_slide_clear_selector);

			if (DatabaseRouter.getInstance().isPrimaryDatabase()) {
				historyManager = BrowsingHistoryController.getInstance();
				List list = historyManager.getHistoryList();
				if (list == null || list.size() == 0) {
					emptyView
							.setText(R.string.slidingmenu_history_list_empty_label);
					emptyView.setVisibility(View.VISIBLE);
					historyList.setVisibility(View.GONE);
					editButton.setVisibility(View.GONE);

				} else {
					// The first two group labels get a date suffix in the pattern M/d yyyy:
					// today's date and the date one day earlier (86400000 ms).
					String[] groups = inflater.getContext().getResources()
							.getStringArray(R.array.history_group_label);
					groups[0] += " ("
							+ DateUtil.formatDate(
									DateUtil.getCurrentTime(), "M/d yyyy")
							+ ")";
					groups[1] += " (" + DateUtil.formatDate(
							DateUtil.getCurrentTime()
									- 86400000L,
							"M/d yyyy") + ")";

					// The timing is used only in the log line.
					long startTime = System.currentTimeMillis();
					historyGroups = groupHistoryByDay(list);
					long costTime = System.currentTimeMillis() - startTime;
					Logger.info(TAG, "generate history map takes " + costTime
							+ "ms .");

					historyList.setVisibility(View.VISIBLE);
					historyAdapter = new HistoryExpandAdapter(historyList, historyGroups,
									groups, inflater);
					historyList.setAdapter(historyAdapter);
					// In history mode the edit button acts as a clear button.
					editButton
							.setOnClickListener(new ClearHistoryClickListener(this));
					historyList
							.setOnChildClickListener(new HistoryChildClickListener(
									this));
				}
			}
		}
	}

	/**
	 * Unlike showCollection, this does not check the primary database.
	 */
	public void showEditMode() {
		mode = 3;
		backButton.setVisibility(View.GONE);
		collectionList.setVisibility(View.GONE);
		editButton.setBackgroundResource(R.drawable.btn_slide_done_selector);

		collectionManager = CollectionController.getInstance();
		List list = collectionManager.getItems();
		if (!handleEmpty(list)) {
			collectionEditList.setVisibility(View.VISIBLE);
			editAdapter = new CollectionEditAdapter(collectionManager, list,
					inflater, handler);
			collectionEditList.setAdapter(editAdapter);
			// The done button returns to the plain collection list through showCollection.
			editButton.setOnClickListener(new ShowCollectionClickListener(this));
		}
	}

	public void notifyCollectionChanged() {
		Logger.info(TAG, "notifyCollectionDataChanged.." + collectionAdapter
				+ ",mCurrentListMark = " + mode);

		// Mode 1 rebuilds the collection screen, mode 3 goes through refreshEditMode, and other
		// modes ignore the change.
		if (mode == 1) {
			showList(true);
		} else if (mode == 3) {
			refreshEditMode();
		}
	}

	public void notifyHistoryChanged() {
		Logger.info(TAG, "notifyHistoryDataChanged..mHistoryAdapter = "
				+ historyAdapter + ",mCurrentListMark = " + mode);
		// History is rebuilt only while it is the visible screen.
		if (mode == 2) {
			showList(false);
		}
	}

	public void refreshEditMode() {
		if (mode == 3) {
			// Calls showList(true), so the panel returns to the plain collection list and mode
			// becomes 1.
			showList(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// In the shown code only the back button is wired to this listener; it returns to the main
		// menu and resets mode to 0.
		case R.id.colleciton_history_back:
			expandContainer.setVisibility(View.GONE);
			mainList.setVisibility(View.VISIBLE);
			titleView.setText(R.string.slidingmenu_main_title);
			backButton.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			mode = 0;
			break;

		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater must be stored before MainMenuAdapter is created, because the adapter
		// inflates rows through fragment.inflater.
		this.inflater = inflater;
		rootView = this.inflater.inflate(R.layout.fragment_colllection_history,
				null, false);
		context = getActivity();

		titleView = (TextView) rootView
				.findViewById(R.id.colleciton_history_title);
		emptyView = (TextView) rootView.findViewById(R.id.collection_list_empty);
		backButton = (Button) rootView.findViewById(R.id.colleciton_history_back);
		editButton = (Button) rootView.findViewById(R.id.colleciton_history_edit);
		titleView.setText(R.string.slidingmenu_main_title);
		backButton.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);

		mainList = (ListView) rootView.findViewById(R.id.sliddingmenu_main_list);
		MainMenuAdapter adapter = new MainMenuAdapter(this);
		mainList.setAdapter(adapter);
		mainList.setOnItemClickListener(new ModeClickListener(this));
		BitmapUtils.setRepeatBackground(mainList);
		
		expandContainer = (LinearLayout) rootView
				.findViewById(R.id.expand_list);
		BitmapUtils.setRepeatBackground(expandContainer);
		historyList = (QExpandableListView) rootView
				.findViewById(R.id.history_listview);
		collectionList = (DragSortListView) rootView
				.findViewById(R.id.collection_listview);
		collectionEditList = (ListView) rootView
				.findViewById(R.id.collection_listview_edit);

		// The argument "viewflag" picks the first screen: 1 opens the collection, 2 opens history,
		// and any other value is stored in mode while the main menu stays visible. Without
		// arguments, mode keeps its previous static value.
		Bundle data = getArguments();
		if (data != null) {
			int viewFlag = data.getInt("viewflag");
			mode = viewFlag;
			if (viewFlag == 1) {
				showList(true);
			} else if (viewFlag == 2) {
				showList(false);
			}
		}

		return rootView;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
