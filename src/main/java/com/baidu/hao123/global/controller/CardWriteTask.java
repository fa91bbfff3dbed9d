/*
 * Transaction that applies one card change to the quickdial table, chosen by operation: 0 updates
 * the row whose _id matches the card, 1 inserts the card, and 2 deletes the matching row. Database
 * errors are caught and logged, so onTransaction returns true for every operation, including
 * unknown codes. Only an insert, or a delete of exactly one row, notifies the handler.
 */
package com.baidu.hao123.global.controller;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.global.database.SqliteTransaction;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.lib.pagedraggrid.CardUtil;
import com.baidu.hao123.global.util.Logger;

final class CardWriteTask extends SqliteTransaction
{

    CardWriteTask(CardController controller, int operation, CardInfo card, Handler handler)
    {
        super();
        this.controller = controller;
        this.operation = operation;
        this.card = card;
        this.handler = handler;
    }

    @Override
    protected final boolean onTransaction(SQLiteDatabase database)
    {
        boolean isSuccess;
        switch(operation)
        {
        case 0:
        {
            ContentValues values = CardUtil.toContentValues(card);
            int updateResult = 0;
            try
            {
                // The card id is the only match key; if no row has it, updateResult stays 0, and
                // update sends no message either way.
                updateResult = database.update("quickdial", values, (new StringBuilder()).append(CardColumn._id).append(" = ?").toString(), new String[] {
                    String.valueOf(card.getCardId())
                });
            }
            catch(Exception e)
            {
                updateResult = 0;
                Logger.error("CardController", (new StringBuilder()).append("update error , updateResult... ").append(updateResult).append(", ").append(e.getMessage()).toString());
            }
            finally
            {
                Logger.info("CardController", (new StringBuilder()).append("update, updateResult = ").append(updateResult).toString());
            }
            break;
        }

        case 1:
        {
            long insertResult = 0;
            ContentValues values = CardUtil.toContentValues(card);
            try
            {
                // insertOrThrow throws instead of returning -1, so on failure insertResult keeps
                // its initial 0.
                insertResult = database.insertOrThrow("quickdial", null, values);
                Logger.info("CardController", (new StringBuilder()).append("insert Result... ").append(insertResult).toString());
            }
            catch(Exception e)
            {
                Logger.error("CardController", (new StringBuilder()).append("insert error , insertResult... ").append(insertResult).append(", ").append(e.getMessage()).toString());
            }
            finally
            {
                // Sent from finally, so the handler receives what 10005 whether or not the insert
                // worked; arg1 is the new row id cast to int, or 0 after an error.
                if(handler != null)
                {
                    Message message = new Message();
                    message.what = 10005;
                    message.arg1 = (int)insertResult;
                    handler.sendMessage(message);
                }
            }
            break;
        }

        case 2:
        {
            int deleteResult = 0;
            try
            {
                deleteResult = database.delete("quickdial", (new StringBuilder()).append(CardColumn._id).append(" = ?").toString(), new String[] {
                    String.valueOf(card.getCardId())
                });
                // Deleting nothing, or hitting an error, sends no message, so callers hear only
                // about a successful single-row delete (what 10000, arg1 1).
                if(handler != null && deleteResult == 1)
                {
                    Message msg = new Message();
                    msg.what = 10000;
                    msg.arg1 = deleteResult;
                    handler.sendMessage(msg);
                }
            }
            catch(Exception e)
            {
                deleteResult = 0;
                Logger.error("CardController", (new StringBuilder()).append("delete error , delResult... ").append(deleteResult).append(", ").append(e.getMessage()).toString());
            }
            finally
            {
                if(handler != null) { }
                Logger.info("CardController", (new StringBuilder()).append("delete , deleteResult = ").append(deleteResult).toString());
            }
            break;
        }
        }
        isSuccess = true;
        return isSuccess;
    }

    final CardController controller;
    private final int operation;
    private final CardInfo card;
    private final Handler handler;
}
