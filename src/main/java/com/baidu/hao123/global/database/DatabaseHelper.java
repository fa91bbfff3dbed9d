/*
 * Opens and maintains the SQLite file hao123-g.db at schema version 4, with three tables:
 * quickdial for cards, browsingHistory and BrowsingCollection. A fresh install gets all three from
 * onCreate. An older file is upgraded one step at a time, and each step bumps the local oldVersion
 * so that control falls into the next if-block. The last step merges old card rows into the
 * default cards and rewrites the table. A downgrade to version 4 drops everything and rebuilds it
 * from the defaults.
 */
package com.baidu.hao123.global.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.baidu.hao123.global.controller.CardColumn;
import com.baidu.hao123.global.controller.CollectionColumn;
import com.baidu.hao123.global.controller.HistoryColumn;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.lib.pagedraggrid.CardUtil;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库的辅助类
 * 
 */
final class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "db";

	private final static String DATABASE_NAME = "hao123-g.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version, and
	 * onUpgrade has blocks for stored versions 1, 2 and 3.
	 */
	private static final int DATABASE_VERSION = 4;

	DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * 把旧的快捷方式数据合并到默认卡片中并重新写入数据库
	 * 
	 * @param database
	 *            数据库
	 */
	private void migrateOldData(SQLiteDatabase database) {

		long currentTime = System.currentTimeMillis();
		List oldCards = new ArrayList();

		// Reads every existing card row. An empty table or a null cursor leaves oldCards empty,
		// and then only the default cards are written back.
		Cursor cursor = database.query("quickdial", null, null, null, null,
				null, null);
		if (cursor != null && cursor.moveToFirst()) {
			final List list = CardUtil.readCardsFromCursor(cursor);
			oldCards.addAll(list);
		}
		if (cursor != null) {
			cursor.close();
		}

		int position = 0;
		List defaultCardList = CardUtil.loadDefaultCards();
		String currentLang = LocaleUtil.getCurrentLanguageCode();
		// Drops each old card whose URL matches, ignoring case, a style-0 default card of the
		// current language, so that card is not stored twice. Position ends as the count of
		// current-language default cards of any style.
		if (oldCards.size() > 0) {
			position = 0;
			for (Object defaultEntry : defaultCardList) {
				CardInfo card = (CardInfo) defaultEntry;
				if (card.getLang().equals(currentLang)) {
					if (card.getStyle() == 0) {
						for (Object oldEntry : oldCards) {
							CardInfo oldCard = (CardInfo) oldEntry;
							if (card.getUrl().equalsIgnoreCase(oldCard.getUrl())) {
								// Removing inside the for-each only works because break leaves the
								// loop at once. At most one old card is removed per default card.
								oldCards.remove(oldCard);
								break;
							}
						}
					}
					position++;
				}
			}
		}

		// Leftover old cards are appended after the defaults. With 6 current-language defaults and
		// 2 leftovers, the leftovers get positions 6 and 7 and take the current language code.
		if (oldCards.size() > 0) {
			for (int i = 0; i < oldCards.size(); i++) {
				CardInfo card = (CardInfo) oldCards.get(i);
				card.setLang(currentLang);
				card.setPosition(i + position);
			}
			defaultCardList.addAll(oldCards);
		}
		
		//save into database
		if (defaultCardList.size() > 0) {
			// Runs the transaction directly on the database being upgraded instead of queuing it
			// through DatabaseManager, so the rewrite is done before onUpgrade returns.
			new ReplaceCardsTask(this, defaultCardList).runInTransaction(database);
		}

		Logger.error(TAG, "update old data takes "
				+ (System.currentTimeMillis() - currentTime) + " ms !");
	}

	/**
	 * 创建收藏表
	 * 
	 * @param database
	 *            SQLiteDatabase Object
	 */
	private static void createCollectionTable(SQLiteDatabase database)
	{
		StringBuffer createSql = new StringBuffer(100);
		createSql.append("CREATE TABLE BrowsingCollection (");
		createSql.append(CollectionColumn._id.name())
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(CollectionColumn.url.name()).append(" TEXT,")
				.append(CollectionColumn.title.name()).append(" TEXT,")
				.append(CollectionColumn.time_stamp.name())
				.append(" INTEGER,").append(CollectionColumn.position.name())
				.append(" INTEGER,").append(CollectionColumn.pid.name())
				.append(" INTEGER,").append(CollectionColumn.gesture.name())
				.append(" TEXT );");
		database.execSQL(createSql.toString());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Any exception is logged and swallowed. After a failing statement the later tables are
		// skipped, and the completion log still runs.
		try {
			StringBuffer createQuickdialSql = new StringBuffer(100);
			createQuickdialSql.append("CREATE TABLE quickdial (");
			createQuickdialSql.append(CardColumn._id.name()).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
					.append(CardColumn.type.name()).append(" INTEGER,")
					.append(CardColumn.title.name()).append(" TEXT,")
					.append(CardColumn.imgKey.name()).append(" TEXT,")
					.append(CardColumn.url.name()).append(" TEXT,")
					.append(CardColumn.position.name()).append(" INTEGER,")
					.append(CardColumn.logoState.name()).append(" INTEGER, ")
					.append(CardColumn.domain.name()).append(" TEXT,")
					.append(CardColumn.span.name()).append(" INTEGER,")
					.append(CardColumn.style.name()).append(" INTEGER, ")
					.append(CardColumn.specifyKey.name()).append(" TEXT,")
					.append(CardColumn.specifyData.name()).append(" TEXT, ")
					.append(CardColumn.lang.name()).append(" TEXT );");
			db.execSQL(createQuickdialSql.toString());

			StringBuffer createHistorySql = new StringBuffer(100);
			createHistorySql.append("CREATE TABLE browsingHistory (");
			createHistorySql.append(HistoryColumn._id.name()).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
					.append(HistoryColumn.url.name()).append(" TEXT,")
					.append(HistoryColumn.title.name()).append(" TEXT,")
					.append(HistoryColumn.time_stamp.name()).append(" INTEGER,")
					.append(HistoryColumn.come_from.name()).append(" TEXT);");
			db.execSQL(createHistorySql.toString());

			createCollectionTable(db);
		} catch (Exception e) {
			Logger.error(TAG, "table onCreate ..Exception.."
					+ e.getMessage());
		}

		Logger.info(TAG, "table create ..compele..");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.info(TAG, "onDowngrade...oldVersion..." + oldVersion
				+ ",newVersion =" + newVersion);
		// Only a downgrade whose target is 4, this helper's version, is handled. All three tables
		// are dropped, recreated and refilled with the default cards, so history, collections and
		// custom cards are lost.
		if (newVersion == 4) {
			db.execSQL("DROP TABLE IF EXISTS quickdial");
			db.execSQL("DROP TABLE IF EXISTS browsingHistory");
			db.execSQL("DROP TABLE IF EXISTS BrowsingCollection");
			onCreate(db);
			CardUtil.saveDefaultCards(db);
			Logger.info(TAG, "table onDowngrade->4...complete...");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Logger.info(TAG, "table onUpgrade.." + "oldVersion.." + oldVersion
				+ ",newVersion = " + newVersion + ", language = "
				+ LocaleUtil.getCurrentLanguageCode());
		long currentTime = System.currentTimeMillis();

		// A stored version above 4 is routed to onDowngrade.
		if (oldVersion > newVersion)
		{
			onDowngrade(database, oldVersion, newVersion);
		} else
		{
			/*
			 * 新建收藏的数据库表
			 */
			if (oldVersion == 1)
			{
				// Each step sets oldVersion to the next number so the following block also runs. A
				// version-1 file therefore passes through all three blocks in one call.
				createCollectionTable(database);
				oldVersion = 2;
				Logger.info(TAG, "table onUpgrade ...1->2...complete...");
			}
			
			/**
			 * 增加icon缓存相关字段
			 */
			if (oldVersion == 2) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("ALTER TABLE quickdial ADD COLUMN ").append(
						CardColumn.logoState.name()).append(
						" INTEGER DEFAULT 0 ;");
				// Each ALTER has its own try, so a column that already exists only logs an error
				// and the remaining columns are still added.
				try {
					database.execSQL(buffer.toString());
				} catch (SQLiteException e) {
					Log.e(TAG, "addLogoStateColumn...SQLiteException.."
							+ e.getMessage());
				}

				buffer = new StringBuffer();
				buffer.append("ALTER TABLE quickdial ADD COLUMN ").append(
						CardColumn.domain.name()).append(" TEXT ;");

				try {
					database.execSQL(buffer.toString());
				} catch (SQLiteException e) {
					Log.e(TAG, "addDomainColumn...SQLiteException.."
							+ e.getMessage());
				}
				
				oldVersion = 3;
				Logger.info(TAG, "table onUpgrade ...2->3...complete...");
			}
			
			if (oldVersion == 3) {
				//add span column
				StringBuffer buffer = new StringBuffer();
				// Existing rows get span 1 and style 0 from the column defaults, while specifyKey
				// and specifyData stay null.
				buffer.append("ALTER TABLE quickdial ADD COLUMN ").append(CardColumn.span.name()).append(" INTEGER DEFAULT 1 ;");
				try {
					database.execSQL(buffer.toString());
				} catch (SQLiteException e) {
					Log.e(TAG, "addSpanColumn...SQLiteException.." + e.getMessage());
				}
				
				//add style, specify_key, specify_data columns
				buffer = new StringBuffer();
				buffer.append("ALTER TABLE quickdial ADD COLUMN ").append(CardColumn.style.name()).append(" INTEGER DEFAULT 0 ;");
				try {
					database.execSQL(buffer.toString());
				} catch (SQLiteException e) {
					Log.e(TAG, "addStyleColumn...SQLiteException.." + e.getMessage());
				}
				
				buffer = new StringBuffer();
				buffer.append("ALTER TABLE quickdial ADD COLUMN ").append(CardColumn.specifyKey.name()).append(" TEXT ;");
				try {
					database.execSQL(buffer.toString());
				} catch (SQLiteException e) {
					Log.e(TAG, "addKeyColumn...SQLiteException.." + e.getMessage());
				}
				
				buffer = new StringBuffer();
				buffer.append("ALTER TABLE quickdial ADD COLUMN ").append(CardColumn.specifyData.name()).append(" TEXT ;");
				try {
					database.execSQL(buffer.toString());
				} catch (SQLiteException e) {
					Log.e(TAG, "addDataColumn...SQLiteException.." + e.getMessage());
				}
				
				//add lang column, update old data;
				buffer = new StringBuffer();
				// The 'en' default lasts only until migrateOldData replaces every row of the
				// table.
				buffer.append("ALTER TABLE quickdial ADD COLUMN ").append(CardColumn.lang.name()).append(" TEXT DEFAULT 'en' ;");
				try {
					database.execSQL(buffer.toString());
				} catch (SQLiteException e) {
					Log.e(TAG, "addLangColumn...SQLiteException.." + e.getMessage());
				}
				
				//同步老数据
				migrateOldData(database);

				Logger.info(TAG, "table onUpgrade ...3->4...complete...");
			}
			
			// The timing is logged for any upgrade path, including one that ran no block.
			Logger.warn(TAG, "table onUpgrade takes "
					+ (System.currentTimeMillis() - currentTime) + " ms !");
		}
	}
}
