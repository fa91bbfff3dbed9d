/*
 * Transaction that copies in-memory positions into the BrowsingCollection table. It writes nothing
 * when the list is empty, the table is empty, or the two row counts differ. Otherwise, for each
 * table row it finds the list item with the same id and rewrites the position column if the two
 * differ. The handler gets what 1026 with arg1 0 only when at least one row was updated, and every
 * path returns true.
 */
package com.baidu.hao123.global.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.baidu.hao123.global.database.DatabaseManager;
import com.baidu.hao123.global.database.SqliteTransaction;
import com.baidu.hao123.global.model.CollectionItem;
import com.baidu.hao123.global.util.Logger;

import java.util.List;

final class CollectionSyncTask extends SqliteTransaction
{

    CollectionSyncTask(CollectionController controller, List list, Handler handler)
    {
        super();
        this.controller = controller;
        items = list;
        this.handler = handler;
    }

    @Override
    protected final boolean onTransaction(SQLiteDatabase database)
    {
        boolean isSuccess;
        // An empty snapshot is only logged; no cursor is opened on this path.
        if(items == null || items.size() <= 0)
        {
            Logger.error("CollectionController", "syncDatabase..memory list count is 0 ");
            isSuccess = true;
        } else
        {
            String tableName = "BrowsingCollection";
            String columns[] = null;
            String selection = null;
            String selectionArgs[] = null;
            String sortOrder = null;
            String groupBy = null;
            String having = null;
            Cursor cursor = database.query(tableName, columns, selection, selectionArgs, groupBy, having, sortOrder);
            // A null cursor or an empty table also ends with success and no writes.
            if(cursor == null || !cursor.moveToFirst())
            {
                Logger.error("CollectionController", (new StringBuilder()).append("syncDatabase..database count is  ").append(items.size()).append("  ,cursor = ").append(cursor).toString());
                isSuccess = true;
            } else
            {
                boolean needNotify = false;
                // Differing counts mean the list and table are out of step, so no positions are
                // written at all: 10 items against 9 rows leaves every row as it is.
                if(cursor.getCount() != items.size())
                {
                    Logger.error("CollectionController", (new StringBuilder()).append("syncDatabase..memory list count ").append(items.size()).append("  not equals database count ").append(cursor.getCount()).toString());
                    isSuccess = true;
                } else
                {
                    Logger.info("CollectionController", (new StringBuilder()).append("syncDatabase..memory list count ").append(items.size()).append("  equals database count ").append(cursor.getCount()).toString());
                    // Column indexes are looked up once, outside the row loop.
                    int idColumnIndex = cursor.getColumnIndex(CollectionColumn._id.name());
                    int posColumnIndex = cursor.getColumnIndex(CollectionColumn.position.name());
                    do
                    {
                        long id = cursor.getLong(idColumnIndex);
                        int dbPos = cursor.getInt(posColumnIndex);
                        // Each row scans the whole list, so the work grows with rows times items;
                        // only the position column changes, and a row whose id is not in memory is
                        // left alone.
                        for(int i = 0; i < items.size(); i++)
                        {
                            CollectionItem collection = (CollectionItem)items.get(i);
                            if(collection.getId() == id && collection.getPosition() != dbPos)
                            {
                                ContentValues values = new ContentValues();
                                values.put(CollectionColumn.position.name(), Integer.valueOf(collection.getPosition()));
                                String whereClause = (new StringBuilder()).append(CollectionColumn._id).append(" = ?").toString();
                                String whereArgs[] = {
                                        String.valueOf(id)
                                    };
                                // The update result is only logged; a failed update still sets
                                // needNotify.
                                int updateResult = database.update(tableName, values, whereClause, whereArgs);
                                needNotify = true;
                                Logger.warn("CollectionController", (new StringBuilder()).append("syncDatabase...update result = ").append(updateResult).append(",db position = ").append(dbPos).append(", memory position =").append(collection.getPosition()).toString());
                            }
                        }

                    } while(cursor.moveToNext());
                    // notifyHandler ignores a null handler, so a sync with no UI handler still
                    // writes.
                    if(needNotify)
                        CollectionController.notifyHandler(handler, 1026, 0);
                    isSuccess = true;
                }
            }
            // Reached on both branches that opened a cursor, so the cursor is always closed.
            DatabaseManager.closeCursor(cursor);
        }
        return isSuccess;
    }

    final CollectionController controller;
    private final List items;
    private final Handler handler;
}
