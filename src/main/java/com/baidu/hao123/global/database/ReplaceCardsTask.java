/*
 * Rewrites the quickdial table inside a transaction. Every row is deleted, then each card is
 * inserted in list order, so the table ends holding exactly the given list.
 */
package com.baidu.hao123.global.database;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.lib.pagedraggrid.CardUtil;

import java.util.List;

/**
 * 更新列表的任务
 *
 */
final class ReplaceCardsTask extends SqliteTransaction {

	final DatabaseHelper helper;
	/**
	 * 快捷方式列表
	 */
	private final List cards;
    
	ReplaceCardsTask(DatabaseHelper helper, List shortCutList) {
		this.helper = helper;
		this.cards = shortCutList;
	}

	@Override
	protected boolean onTransaction(SQLiteDatabase db) {
		// An empty list therefore leaves the table empty.
		db.delete("quickdial", null, null);
		for (Object entry : cards) {
			CardInfo card = (CardInfo) entry;
			db.insert("quickdial", null, CardUtil.toContentValues(card));
		}
		return true;
	}
	
}
