/*
 * Singleton that reads and writes quick-dial cards in the quickdial table. Reads query the
 * database directly through queryCards. Single-card writes are wrapped in a CardWriteTask and
 * either run at once in a transaction or queued on the database manager. Whole-list reorders go to
 * a CardSyncTask. When the router reports a non-primary database, reads return null and list saves
 * go to the router instead.
 */
package com.baidu.hao123.global.controller;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.database.DatabaseManager;
import com.baidu.hao123.global.database.DatabaseRouter;
import com.baidu.hao123.global.database.SqliteTransaction;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.lib.pagedraggrid.CardLayoutConstants;
import com.baidu.hao123.global.lib.pagedraggrid.CardUtil;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CardController {

	private static final String TAG = "CardController";

	private static CardController instance;
	private DatabaseManager dbManager;

	private CardController() {
		dbManager = DatabaseManager.getInstance();
	}

	public static synchronized CardController getInstance() {
		if (instance == null) {
			instance = new CardController();
		}
		CardController cardController = instance;
		// This runs on every call, not only at creation: while the first-boot flag is set, each
		// call queries all cards and writes the defaults only when none were found.
		boolean isFirstBootLatest = AppConfig.getInstance().isFirstBoot();
		if (isFirstBootLatest) {
			/**
			 * 数据库中没有卡片时写入默认卡片
			 */
			Logger.info(TAG, "queryAllCards...");
			// Null selection, arguments and order return every row in every language.
			List cardList = cardController.queryCards(null, null, null);
			if (cardList != null && cardList.size() > 0) {
				Logger.error(TAG, "initCards..first boot...oldCardData.size() ="
						+ cardList.size());
			} else {
				CardUtil.saveDefaultCards(DatabaseManager.getDatabase());
			}
			Logger.info(TAG, "initCards..first boot...");
		}
		return instance;
	}

	/**
	 * Write to database.
	 * <p>
	 * 0:Update
	 * </p>
	 * <p>
	 * 1:Insert
	 * </p>
	 * <p>
	 * 2:Delete
	 * </p>
	 * 
	 * @param operation
	 *            0,1,2.
	 * @param card
	 *            CardInfo instance.
	 * @param writeOnTransaction
	 *            true runs the task at once on the database, otherwise hands
	 *            it to the database manager.
	 * @param handler
	 */
	private synchronized void dispatchCardTask(int operation, CardInfo card,
			boolean writeOnTransaction, Handler handler) {
		SqliteTransaction task = new CardWriteTask(this, operation, card,
				handler);
		if (writeOnTransaction) {
			task.runInTransaction(DatabaseManager.getDatabase());
		} else {
			dbManager.executeTask(task);
		}
	}

	public final List queryCards(String selection, String[] selectionArgs,
			String sortOrder) {
		List result = null;
		// Only the primary database is queried; otherwise result stays null, which addCardByUrl
		// treats the same as a full list.
		if (DatabaseRouter.getInstance().isPrimaryDatabase()) {
			String[] columns = null;
			Cursor cursor = DatabaseManager.getDatabase().query("quickdial",
					columns, selection, selectionArgs, null, null, sortOrder);
			// moveToFirst returns false when there are no rows, so an empty match yields null
			// rather than an empty list.
			if (cursor != null && cursor.moveToFirst()) {
				result = CardUtil.readCardsFromCursor(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		Logger.info(TAG, "queryCards...language ="
				+ LocaleUtil.getCurrentLanguageCode());
		return result;
	}

	/**
	 * 更新卡片。
	 * 
	 * @param card
	 *            CardInfo.
	 * @param sync
	 *            true 时立即写入。
	 */
	public final void updateCard(final CardInfo card, boolean sync) {
		updateCardAndNotify(card, sync, null);
	}

	/**
	 * 更新卡片。
	 * 
	 * @param card
	 *            CardInfo .
	 * @param sync
	 *            true 时立即写入。
	 * @param handler
	 *            Handler.
	 */
	public final void updateCardAndNotify(final CardInfo card, boolean sync,
			Handler handler) {
		Logger.info(TAG, "updateCard..card.." + card + ", sync =" + sync);
		// With no database manager the router applies the update itself; otherwise it becomes
		// operation 0 through dispatchCardTask.
		if (DatabaseManager.getInstance() == null) {
			DatabaseRouter.getInstance().updateCard(card);
		} else {
			dispatchCardTask(0, card, sync, handler);
		}
	}
	/**
	 * 添加卡片。
	 * 
	 * @param name
	 *            CardInfo name.
	 * @param url
	 *            CardInfo url.
	 * @param handler
	 *            Handler.
	 */
	public final void addCardByUrl(String name, String url, Handler handler) {
		// Blank URLs and file URLs are ignored without notifying the handler.
		if (StringUtils.isBlank(url) || url.startsWith("file://")) {
			return;
		}
		/**
		 * Parse name
		 */
		if (StringUtils.isBlank(name)) {
			// A blank name falls back to the URL's domain.
			name = StringUtils.getDomain(url);

		}
		List cards = queryCurrentLanguageCards();
		// The primary database gives null when this language has no card yet.
		if (cards == null && DatabaseRouter.getInstance().isPrimaryDatabase()) {
			cards = new ArrayList();
		}
		/**
		 * 判断卡片个数是否已满
		 */
		if (cards == null || cards.size() >= 100) {
			if (null != handler) {
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = -3;
				handler.sendMessage(msg);
			}
			return;
		}
		String languageCode = LocaleUtil.getCurrentLanguageCode();
		String domain = StringUtils.getDomain(url);

		/**
		 * 查询是否有相同域名的卡片
		 */
		CardInfo cardInfo = null;
		if (!TextUtils.isEmpty(domain) && !cards.isEmpty()) {
			Iterator iterator = cards.iterator();
			while (iterator.hasNext()) {
				CardInfo card = (CardInfo) iterator.next();
				// A card matches when its domain equals the new URL's domain, ignoring case.
				// Duplicates are reported as arg1 -2.
				if (domain.equalsIgnoreCase(card.getDomain())) {
					cardInfo = card;
					break;
				}
			}
		}

		// The new card goes at the end: with 5 cards already, it gets position 5.
		int position = cards.size();
		if (cardInfo != null || position >= 100) {
			if (cardInfo != null && null != handler) {
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = -2;
				handler.sendMessage(msg);
			}
			return;
		}

		/** Insert to database */
		String imgKey = StringUtils.getDomain(url);
		CardInfo card = new CardInfo(CardLayoutConstants.emptyString, 0,
				position, 1, 0, "", "", languageCode, name, url, imgKey);

		// Operation 1 is queued rather than run at once; CardWriteTask reports back to the handler
		// with what 10005.
		dispatchCardTask(1, card, false, handler);

	}

	/**
	 * 更新排序。
	 * 
	 * @param cards
	 *            List of CardInfo.
	 */
	public final synchronized void syncCardList(final List cards,
			final Handler handler) {
		Logger.info(TAG, "syncCardList ... ");
		// A null or empty list returns early, so this method never clears the current language's
		// cards.
		if (cards == null || cards.size() == 0) {
			return;
		}
		// Spans and positions are recomputed on the given list before it is written.
		CardUtil.rearrangeSpans(cards);
		CardUtil.resetPositions(cards);
		/**
		 * Transaction
		 */
		String languageCode = LocaleUtil.getCurrentLanguageCode();
		// A non-primary database receives the list through the router; the primary one gets a
		// queued CardSyncTask that replaces every row of the current language.
		if (!DatabaseRouter.getInstance().isPrimaryDatabase()) {
			DatabaseRouter.getInstance().saveCards(cards, handler);

		} else {
			CardSyncTask task = new CardSyncTask(this, cards, languageCode,
					handler);
			dbManager.executeTask(task);
		}
	}

	public final List queryCurrentLanguageCards() {
		Logger.info(TAG, "queryCards...");
		String languageCode = LocaleUtil.getCurrentLanguageCode();
		// Filters to the current language and sorts by position ascending; the result is null when
		// nothing matches or the database is not primary.
		return queryCards(CardColumn.lang + "=?",
				new String[] { languageCode }, CardColumn.position.name());
	}

}
