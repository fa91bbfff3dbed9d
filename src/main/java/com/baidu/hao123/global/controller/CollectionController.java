/*
 * Singleton that keeps the browsing collection in memory as a list sorted by descending position
 * and mirrors it in the BrowsingCollection table. getInstance loads the table into the list
 * whenever the list is empty. Writes go through CollectionWriteTask, which also updates the
 * in-memory list after an insert or delete succeeds, and syncDatabase pushes changed positions
 * back with CollectionSyncTask. Entries are keyed by domain and capped at 1000; when the cap is
 * reached, the entry with the oldest timestamp is overwritten.
 */
package com.baidu.hao123.global.controller;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.hao123.global.database.DatabaseManager;
import com.baidu.hao123.global.database.SqliteTransaction;
import com.baidu.hao123.global.model.CollectionItem;
import com.baidu.hao123.global.util.DateUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CollectionController
{

    private CollectionController()
    {
        items = new ArrayList();
        dbManager = DatabaseManager.getInstance();
    }

    public static synchronized CollectionController getInstance()
    {
        if(instance == null)
            instance = new CollectionController();
        // Reloads on any call while the list is empty, so an empty table is queried again on each
        // call.
        if(instance.items.isEmpty())
        {
            CollectionController instance = CollectionController.instance;
            SQLiteDatabase database = DatabaseManager.getDatabase();
            String tableName = "BrowsingCollection";
            String columns[] = null;
            String whereClause = null;
            String selectionArgs[] = null;
            String sortOrder = null;
            String groupBy = null;
            String having = null;
            Cursor cursor = database.query(tableName, columns, whereClause, selectionArgs, groupBy, having, sortOrder);
            if(cursor != null)
            {
                boolean isMoveToFirst = cursor.moveToFirst();
                if(isMoveToFirst)
                {
                    instance.items.clear();
                    CollectionItem item;
                    long id;
                    long time;
                    long createTime;
                    int index;
                    String title;
                    String url;
                    String comeFrom;
                    do
                    {
                        id = cursor.getLong(cursor.getColumnIndex(CollectionColumn._id.name()));
                        time = cursor.getLong(cursor.getColumnIndex(CollectionColumn.time_stamp.name()));
                        createTime = cursor.getLong(cursor.getColumnIndex(CollectionColumn.pid.name()));
                        index = cursor.getInt(cursor.getColumnIndex(CollectionColumn.position.name()));
                        title = cursor.getString(cursor.getColumnIndex(CollectionColumn.title.name()));
                        url = cursor.getString(cursor.getColumnIndex(CollectionColumn.url.name()));
                        comeFrom = cursor.getString(cursor.getColumnIndex(CollectionColumn.gesture.name()));
                        item = new CollectionItem(id, url, title, index, time, createTime, comeFrom);
                        Logger.warn("CollectionController", (new StringBuilder()).append("queryBrowsingHistory ...").append(item.toString()).toString());
                        instance.items.add(item);
                    } while(cursor.moveToNext());

                    // Sorted by descending position, so index 0 holds the highest value, matching
                    // updatePositions, which gives index 0 the value size.
                    Collections.sort(instance.items, new BrowsingHistoryComparator(instance));
                }
            }
            DatabaseManager.closeCursor(cursor);
        }
        return instance;
    }

    private CollectionItem findByUrl(String url)
    {
        if(!TextUtils.isEmpty(url) && !items.isEmpty())
        {
            Iterator iterator = items.iterator();
            do
            {
                if(!iterator.hasNext())
                    return null;
                CollectionItem item = (CollectionItem)iterator.next();
                // URLs are compared ignoring case, and the first match wins.
                if(url.equalsIgnoreCase(item.getUrl()))
                    return item;
            } while(true);
        }
        return null;
    }

    private CollectionItem replaceOldest(String url, String name, int position)
    {
        // Linear scan for the smallest timestamp; the test is strictly less-than, so ties keep the
        // earlier index.
        long max = 0x7fffffffffffffffL;
        int index = 0;
        for(int i = 0; i < items.size(); i++)
        {
            if(((CollectionItem)items.get(i)).getTimeStamp() < max)
            {
                max = ((CollectionItem)items.get(i)).getTimeStamp();
                index = i;
            }
        }

        long id = ((CollectionItem)items.get(index)).getId();
        // The oldest row keeps its id but takes the new URL, title and current time, with a
        // position equal to the list size.
        CollectionItem item = new CollectionItem(id, url, name, position, DateUtil.getCurrentTime(), CollectionItem.defaultTimeStamp, CollectionItem.defaultComeFrom);
        items.set(index, item);
        Collections.sort(items, new BrowsingHistoryComparator(this));
        // Written synchronously as operation 0 with no handler, so the caller gets no message for
        // a replaced entry.
        dispatchWrite(0, item, null, true);
        return item;
    }

    private synchronized void dispatchWrite(int operation, CollectionItem item, Handler handler, boolean sync)
    {
        try
        {
            // Exceptions from building or running the task are printed and dropped; the caller
            // cannot tell that the write failed.
            SqliteTransaction task = new CollectionWriteTask(this, operation, item, handler);
            if(sync)
                task.runInTransaction(DatabaseManager.getDatabase());
            else
                dbManager.executeTask(task);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Static so the write and sync tasks can report through it; a null handler is ignored.
     */
    static void notifyHandler(Handler handler, int what, int arg1)
    {
        if(handler != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }

    public final void syncDatabase(Handler uiHandler)
    {
        // The task gets a copy of the list, so later adds or removes on items do not change what
        // it compares; the item objects themselves are shared.
        List tempListRef = items;
        List tempList = new ArrayList(tempListRef.size());
        tempList.addAll(tempListRef);
        CollectionSyncTask task = new CollectionSyncTask(this, tempList, uiHandler);
        dbManager.executeTask(task);
    }

    public final void removeItem(CollectionItem item, Handler handler)
    {
        // Nothing happens on an empty list, not even a handler message; otherwise the delete is
        // queued.
        if(items != null && items.size() != 0)
            dispatchWrite(2, item, handler, false);
    }

    public final void addItem(String originalUrl, String name, Handler handler)
    {
        Logger.warn("CollectionController", (new StringBuilder()).append("insert url = ").append(originalUrl).append(",title =").append(name).toString());
        if(!StringUtils.isBlank(originalUrl) && !originalUrl.startsWith("file://"))
        {
            // Only the domain is stored as the URL, so two pages on one site count as one entry; a
            // blank name falls back to the full original URL.
            String url = StringUtils.getDomain(originalUrl);
            String title;
            if(StringUtils.isBlank(name))
                title = originalUrl;
            else
                title = name;
            if(findByUrl(url) == null)
            {
                int position = items.size();
                // At 1000 entries the oldest is overwritten instead of growing the list, and the
                // handler is not passed on in that case; a duplicate domain instead reports what 5
                // with arg1 -2.
                if(items.size() >= 1000)
                    replaceOldest(url, title, position);
                else
                    dispatchWrite(1, new CollectionItem(url, title, position, DateUtil.getCurrentTime()), handler, false);
            } else
            if(handler != null)
                notifyHandler(handler, 5, -2);
        }
    }

    public final List getItems()
    {
        // Returns the live list, not a copy; the write tasks add and remove entries in it.
        return items;
    }

    public final void updatePositions()
    {
        int size = items.size();
        for(int i = 0; i < size; i++)
        {
            CollectionItem item = (CollectionItem)items.get(i);
            // Index 0 gets size and the last index gets 1: with 3 items the positions become 3, 2,
            // 1.
            item.setPosition(size - i);
            Logger.warn("CollectionController", (new StringBuilder()).append("updatePostision...").append(item.getPosition()).append(" to ").append(size - i).toString());
        }

    }

    private static CollectionController instance;
    List items;
    private DatabaseManager dbManager;
}
