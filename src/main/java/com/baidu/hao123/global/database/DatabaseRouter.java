/*
 * Picks the card store for each request. It uses the helper-managed database when DatabaseManager
 * opens, otherwise the QuickDialStore file if it is available, otherwise the built-in default
 * cards. Every public operation calls selectDatabase first, so the choice can change between
 * calls. isPrimaryDatabase reports the choice made by the latest selection.
 */
package com.baidu.hao123.global.database;

import android.os.Handler;

import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.lib.pagedraggrid.CardUtil;
import com.baidu.hao123.global.util.AppFlags;
import com.baidu.hao123.global.util.Logger;

import java.util.List;

/**
 * 数据库路由管理
 */
public final class DatabaseRouter {

	private static String TAG = "DBController";
	/**
	 * 单例
	 */
	private static DatabaseRouter instance = null;
	
	
	/**
	 * Holds one of the three constants below, and is 0 until selectDatabase first runs.
	 */
	private int dbType = QUICKDIAL;
	
	private static final int QUICKDIAL = 0;
	private static final int GRID_SQLITE = 1;
	private static final int LEGACY = 2;
	
	private DatabaseRouter() {

	}

	/**
	 * 获取实例对象
	 * 
	 * @return 实例对象
	 */
	public static synchronized DatabaseRouter getInstance() {
		if (instance == null) {
			instance = new DatabaseRouter();
		}
		return instance;
	}
	
	public void updateCard(CardInfo info) {
		selectDatabase();
		Logger.info(TAG, "updateCard...current db is " + dbType);
		switch (dbType) {
			case QUICKDIAL: {
				CardController.getInstance().updateCard(info, false);
				break;
			}
			case GRID_SQLITE: {
				QuickDialStore.getInstance().updateCard(info);
				break;
			}
			// In the LEGACY case updates and saves are dropped without any message.
			default:
				break;
		}
		
	}
	
	public void saveCards(List cards, Handler handler) {
		selectDatabase();
		
		switch (dbType) {
			case QUICKDIAL: {
				CardController.getInstance().syncCardList(cards, handler);
				break;
			}
			case GRID_SQLITE: {
				QuickDialStore.getInstance().saveAsync(cards, handler);
				break;
			}
			default:
				break;
		}
	}
	
	public void selectDatabase() {
		// getInstance may block for about 2 seconds of retries when the database cannot be opened.
		// This happens on every routed call while opening keeps failing.
		if (DatabaseManager.getInstance() == null) {
			if (QuickDialStore.getInstance().checkFileAvailable()) {
				dbType = GRID_SQLITE;
			} else {
				dbType = LEGACY;
			}
		} else {
			dbType = QUICKDIAL;
			// Its return value is discarded, and the call only has its side effects.
			CardController.getInstance();
		}
		Logger.info(TAG, "init...current db is " + dbType);
	}
	
	public List queryCards() {
		List cards = null;
		selectDatabase();
		Logger.info(TAG, "queryCards...current db is " + dbType);
		switch (dbType) {
			case QUICKDIAL: {
				cards = CardController.getInstance().queryCurrentLanguageCards();
				break;
			}
			case GRID_SQLITE: {
				cards = QuickDialStore.getInstance().queryCards();
				break;
			}
			case LEGACY: {
				AppFlags.init();
				cards = CardUtil.loadDefaultCards();
				break;
			}
			default: {
				break;
			}
		}
		return cards;
	}

	public boolean isPrimaryDatabase() {
		return (dbType == QUICKDIAL);
	}


}
