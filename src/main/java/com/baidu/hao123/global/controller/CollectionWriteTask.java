/*
 * Transaction that applies one collection change chosen by operation: 0 rewrites every stored
 * column of the row matching the item's id, 1 inserts the item, and 2 deletes its row. Insert and
 * delete also edit the controller's in-memory list, so the list changes only after the table does.
 * Every operation returns true.
 */
package com.baidu.hao123.global.controller;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.baidu.hao123.global.database.SqliteTransaction;
import com.baidu.hao123.global.model.CollectionItem;
import com.baidu.hao123.global.util.Logger;

final class CollectionWriteTask extends SqliteTransaction
{

    CollectionWriteTask(CollectionController controller, int operation, CollectionItem item, Handler handler)
    {
        super();
        this.controller = controller;
        this.operation = operation;
        this.item = item;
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
            ContentValues values = new ContentValues();
            values.put(CollectionColumn.url.name(), item.getUrl());
            values.put(CollectionColumn.title.name(), item.getName());
            values.put(CollectionColumn.time_stamp.name(), Long.valueOf(item.getTimeStamp()));
            values.put(CollectionColumn.position.name(), Integer.valueOf(item.getPosition()));
            values.put(CollectionColumn.pid.name(), Long.valueOf(item.getCreateTime()));
            values.put(CollectionColumn.gesture.name(), item.getComeFrom());
            String tableName = "BrowsingCollection";
            String whereClause = (new StringBuilder()).append(CollectionColumn._id).append(" = ?").toString();
            String whereArgs[] = {
                    String.valueOf(item.getId())
                };
            // No handler is notified here; replaceOldest, which uses this path, has already put
            // the item in the list itself.
            database.update(tableName, values, whereClause, whereArgs);
            break;
        }

        case 1:
        {
            long insertResult = 0;
            ContentValues values = new ContentValues();
            values.put(CollectionColumn.url.name(), item.getUrl());
            values.put(CollectionColumn.title.name(), item.getName());
            values.put(CollectionColumn.time_stamp.name(), Long.valueOf(item.getTimeStamp()));
            values.put(CollectionColumn.position.name(), Integer.valueOf(item.getPosition()));
            values.put(CollectionColumn.pid.name(), Long.valueOf(item.getCreateTime()));
            values.put(CollectionColumn.gesture.name(), item.getComeFrom());
            try
            {
                // insertOrThrow throws on failure, so the catch, together with the -1 check, keeps
                // a failed insert out of the list.
                insertResult = database.insertOrThrow("BrowsingCollection", null, values);
                if(insertResult != -1L)
                {
                    // The new row id is stored on the item before it goes to the front of the
                    // list. updatePositions then renumbers so it gets the top position: with 4
                    // items already, it becomes 5 and the others become 4 to 1.
                    item.setId(insertResult);
                    controller.items.add(0, item);
                    controller.updatePositions();
                    // The handler gets what 5 with the new id, cast from long to int, as arg1.
                    if(handler != null)
                        CollectionController.notifyHandler(handler, 5, (int)insertResult);
                }
            }
            catch(Exception e)
            {
                Logger.error("CollectionController", (new StringBuilder()).append("insert error , insertResult... ").append(insertResult).append(e.getMessage()).toString());
            }
            break;
        }

        case 2:
        {
            String tableName = "BrowsingCollection";
            String whereClause = (new StringBuilder()).append(CollectionColumn._id).append(" = ?").toString();
            String whereArgs[] = {
                    String.valueOf(item.getId())
                };
            // The item is removed from memory only when exactly one row was deleted; List.remove
            // matches by CollectionItem's equals.
            int deleteResult = database.delete(tableName, whereClause, whereArgs);
            if(deleteResult == 1)
                controller.items.remove(item);
            // The handler is told what 1025 with the delete count, even when that count is 0.
            CollectionController.notifyHandler(handler, 1025, deleteResult);
            Logger.info("CollectionController", (new StringBuilder()).append("delete , deleteResult = ").append(deleteResult).toString());
            break;
        }
        }
        isSuccess = true;
        return isSuccess;
    }

    final CollectionController controller;
    private final int operation;
    private final CollectionItem item;
    private final Handler handler;
}
