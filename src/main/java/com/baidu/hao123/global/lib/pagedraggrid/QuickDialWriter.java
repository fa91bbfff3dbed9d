/*
 * Replaces the whole quickdial table with the given cards inside the transaction SqliteTransaction
 * runs, deleting every row first and inserting one row per card through CardUtil.toContentValues.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.hao123.global.database.SqliteTransaction;

import java.util.Iterator;
import java.util.List;

final class QuickDialWriter extends SqliteTransaction {
    private final List cards;

    QuickDialWriter(List cards) {
        super();
        this.cards = cards;
    }

    /**
     * Returns true whatever each insert returns.
     */
    @Override
    protected final boolean onTransaction(SQLiteDatabase db) {
        db.delete("quickdial", null, null);
        Iterator ite = cards.iterator();
        while (ite.hasNext()) {
            CardInfo card = (CardInfo)ite.next();
            db.insert("quickdial", null, CardUtil.toContentValues(card));
        }
        return true;
    }
}
