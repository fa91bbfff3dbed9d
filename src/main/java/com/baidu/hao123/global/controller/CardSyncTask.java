/*
 * Transaction that replaces every quickdial row of one language with the given card list. It
 * deletes the rows whose lang matches, then inserts each card's content values in list order.
 * After a non-empty write it posts 10001 to the supplied handler, or 10010 to the main activity's
 * handler when none was given. A null or empty list returns success without touching the table.
 */
package com.baidu.hao123.global.controller;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.database.SqliteTransaction;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.lib.pagedraggrid.CardUtil;

import java.util.Iterator;
import java.util.List;

final class CardSyncTask extends SqliteTransaction
{

    CardSyncTask(CardController controller, List cards, String lang, Handler handler)
    {
        super();
        this.controller = controller;
        this.cards = cards;
        this.lang = lang;
        this.handler = handler;
    }

    @Override
    protected final boolean onTransaction(SQLiteDatabase sqLiteDatabase)
    {
        boolean isSuccess;
        if(cards == null || cards.size() == 0)
            isSuccess = true;
        else
        {
            sqLiteDatabase.delete("quickdial", (new StringBuilder()).append(CardColumn.lang).append("=?").toString(), new String[] {
                lang
            });
            ContentValues contentValues;
            // The insert sits in the loop's update clause, so each card is converted in the body
            // and inserted right after; insert results are not checked.
            for(Iterator itr = cards.iterator(); itr.hasNext(); sqLiteDatabase.insert("quickdial", null, contentValues))
            {
                CardInfo card = (CardInfo)itr.next();
                contentValues = CardUtil.toContentValues(card);
            }

            if(handler == null)
            {
                Hao123App.getMainActivity().getHandler().sendEmptyMessage(10010);
            } else
            {
                handler.sendEmptyMessage(10001);
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    final CardController controller;
    private final List cards;
    private final String lang;
    private final Handler handler;
}
