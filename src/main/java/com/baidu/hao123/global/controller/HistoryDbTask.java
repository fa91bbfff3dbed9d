/*
 * Database task queued by BrowsingHistoryController.postHistoryOperation that applies one
 * operation to the browsingHistory table inside onTransaction and, for insert and clear, mirrors
 * the change into the controller's historyList and notifies the given handler. The operation code
 * chosen at construction selects the branch; update and delete match rows by the item's _id, so
 * the item must already carry an id from a load or insert, while insert assigns that id.
 * onTransaction returns true for every branch, unknown codes included.
 */
package com.baidu.hao123.global.controller;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.global.database.SqliteTransaction;
import com.baidu.hao123.global.model.HistoryItem;
import com.baidu.hao123.global.util.Logger;

/**
 * Async task for perform database operation.
 */
final class HistoryDbTask extends SqliteTransaction {

    /** Database operation: History update. */
    public static final int OP_UPDATE = 0;

    /** Database operation: History insert. */
    public static final int OP_INSERT = 1;

    /** Database operation: History deletion. */
    public static final int OP_DELETE = 2;

    /** Database operation: History cleanup. */
    public static final int OP_CLEAR = 3;

    /** The operation type. */
    private final int operation;

    /** The history item. */
    private final HistoryItem item;

    /** The handler. */
    private final Handler handler;
    /**
     * Owner whose historyList is changed after a successful insert or clear.
     */
    private final BrowsingHistoryController controller;


    /**
     * Constructor
     * @param operation the operation.
     * @param item the history item.
     * @param handler the handler.
     */
    HistoryDbTask(final BrowsingHistoryController controller, final int operation, final HistoryItem item,
            final Handler handler) {
        super();
        this.controller = controller;
        this.operation = operation;
        this.item = item;
        this.handler = handler;
    }

    @Override
    protected boolean onTransaction(final SQLiteDatabase db) {
        switch (operation) {
        case OP_UPDATE:
            // Update rewrites every column except _id from the item; the caller has already
            // replaced the list entry, so only the row changes here.
            ContentValues values = new ContentValues();
            values.put(HistoryColumn.url.name(), item.getUrl());
            values.put(HistoryColumn.title.name(), item.getName());
            values.put(HistoryColumn.time_stamp.name(), item.getTimeStamp());
            values.put(HistoryColumn.come_from.name(), item.getComeFrom());
            db.update("browsingHistory", values,
                    HistoryColumn._id + " = ?",
                    new String[] { String.valueOf(item.getId()) });
            break;

        case OP_INSERT:
            values = new ContentValues();
            values.put(HistoryColumn.url.name(), item.getUrl());
            values.put(HistoryColumn.title.name(), item.getName());
            values.put(HistoryColumn.time_stamp.name(), item.getTimeStamp());
            values.put(HistoryColumn.come_from.name(), item.getComeFrom());

            try {
                // insertOrThrow throws on failure, so the catch below logs it and leaves both the
                // item's id and the list unchanged; the -1 check also guards the returned row id.
                final long result = db.insertOrThrow(
                        "browsingHistory", null, values);
                if (result != -1) {
                    // The new row id is written back into the item before it joins the list, so a
                    // later replace can update this row by id.
                    item.setId(result);
                    controller.historyList.add(item);
                    if (handler != null) {
                        final Message message = new Message();
                        message.what = 1023;
                        handler.sendMessage(message);
                    }
                }
                Logger.info("BrowsingHistoryController", "insert, result = " + result + " , history = " + item);
            } catch (final Exception e) {
                Logger.error("BrowsingHistoryController", "insert error , msg = " + e.getMessage());
            }
            break;

        case OP_DELETE:
            db.delete(
                    "browsingHistory", HistoryColumn._id
                            + " = ?",
                    new String[] { String.valueOf(item.getId()) });
            break;

        // A null where clause deletes every row; the list is cleared and 1027 sent only when at
        // least one row went, so clearing an empty table sends no message.
        case OP_CLEAR:
            final int result = db.delete("browsingHistory",
                    null,
                    null);
            if (result > 0) {
                // Clear history list operation.
                if (controller.historyList != null
                        && controller.historyList.size() != 0) {
                    controller.historyList.clear();
                }
                if (handler != null) {
                    final Message message = new Message();
                    message.what = 1027;
                    handler.sendMessage(message);
                }
            }
            break;
        default:
            break;
        }
        return true;
    }
}
