package com.baidu.hao123.global.controller;

import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.hao123.global.database.DatabaseManager;
import com.baidu.hao123.global.model.HistoryItem;
import com.baidu.hao123.global.util.DateUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Browsing history controller.
 * 
 */
public final class BrowsingHistoryController {

    /** History count up to which the list is reloaded from the database. */
    private static final int MAX_LIMIT = 20;

    /** The browsing history controller. */
    private static BrowsingHistoryController instance;

    /** The history list. */
    List historyList = new ArrayList();
    
    /** The database manager. */
    private DatabaseManager dataManager = DatabaseManager.getInstance();

    /**
     * Singleton; obtain it through getInstance.
     */
    private BrowsingHistoryController() {
    }

    /**
     * Get the instance of BrowsingHistoryController.
     * @return the instance.
     */
    public static synchronized BrowsingHistoryController getInstance() {
        // Synchronized on the class, so creation and reload never run in two threads at once.
        if (instance == null) {
            instance = new BrowsingHistoryController();
        }
        // The list is reloaded from the database on every call while it holds 20 or fewer items;
        // above that, the in-memory list is returned as is.
        if (instance.historyList.isEmpty() || instance.historyList.size() <= MAX_LIMIT) {
            // Reload the histories from the database.
            final Cursor c = DatabaseManager.getDatabase().query(
                    "browsingHistory", null, null, null, null, null, null);
            // A null cursor or an empty table leaves the current list untouched instead of
            // clearing it.
            if (c != null && c.moveToFirst()) {
                instance.historyList.clear();
                do {
                    final long id = c.getLong(c.getColumnIndex(HistoryColumn._id
                            .name()));
                    final long timeStamp = c.getLong(c
                            .getColumnIndex(HistoryColumn.time_stamp.name()));
                    final String title = c.getString(c
                            .getColumnIndex(HistoryColumn.title.name()));
                    final String url = c.getString(c
                            .getColumnIndex(HistoryColumn.url.name()));
                    final String comeFrom = c.getString(c
                            .getColumnIndex(HistoryColumn.come_from.name()));
                    final HistoryItem item = new HistoryItem(id, url, title, timeStamp, comeFrom);
                    instance.historyList.add(item);
                } while (c.moveToNext());
                // Sort histories
                Collections.sort(instance.historyList, new HistoryTimeComparator(instance));
            }
            // The cursor is closed whether or not any rows were read.
            DatabaseManager.closeCursor(c);
        }
        return instance;
    }

    /**
     * Clear the histories.
     * 
     * @param handler the handler.
     */
    public void clearHistory(final Handler handler) {
        postHistoryOperation(HistoryDbTask.OP_CLEAR, null, handler);
    }

    /**
     * Add users' history.
     * 
     * @param url the url.
     * @param name the name.
     * @param comeFrom come from activation.
     * @param handler the handler.
     */
    public void addHistory(final String url, final String name,
            final String comeFrom, final Handler handler) {
        if (StringUtils.isEmpty(url)) {
            // Didn't save the empty url.
            return;
        }
        // Didn't save the local.
        if (url.startsWith("file://")) {
            return;
        }
        // Duplicates are found by comparing this normalized URL case-insensitively with the stored
        // URLs.
        final String normalizeUrl = StringUtils.normalizeUrl(url);
        final String safeName;
        if (StringUtils.isEmpty(name)) {
            // A missing title falls back to the raw URL.
            safeName = url;
        } else {
            safeName = name;
        }
        HistoryItem existingHistory = null;
        if (!TextUtils.isEmpty(normalizeUrl) && !historyList.isEmpty()) {
            for (final Iterator iterator = historyList.iterator(); iterator
                    .hasNext();) {
                final HistoryItem historyItem = (HistoryItem) iterator.next();
                if (normalizeUrl.equalsIgnoreCase(historyItem.getUrl())) {
                    existingHistory = historyItem;
                    break;
                }
            }
        }
        if (existingHistory == null) {
            Logger.warn("BrowsingHistoryController", "insert history , url = "
                    + url);
            final HistoryItem newHistory = new HistoryItem(normalizeUrl,
                    safeName, DateUtil.getCurrentTime(), comeFrom);
            // At 500 or more entries, nothing new is inserted; the entry with the smallest
            // timestamp is overwritten instead.
            final boolean exceedTheLimit = historyList.size() >= 500;
            if (!exceedTheLimit) {
                // The new item joins historyList only inside HistoryDbTask, after its row is
                // inserted, not here.
                postHistoryOperation(HistoryDbTask.OP_INSERT, newHistory, handler);
            } else {
                replaceHistory(url, safeName, comeFrom, handler, false);
            }
        } else {
            Logger.warn("BrowsingHistoryController",
                    "insert history , url is duplicate..");
            // A duplicate URL refreshes the existing entry's timestamp rather than adding a second
            // row.
            replaceHistory(url, safeName, comeFrom, handler, true);
        }
    }

    /**
     * Replace the history with the same url, or the one with the minimum timestamp.
     * @return replacedHistoryItem the replaced history item.
     */
    private HistoryItem replaceHistory(final String url, final String name, final String comeFrom,
            final Handler handler, final boolean isDuplicateUrl) {
        // Find which item shall be replace.
        int replaceIndex = 0;
        // For a duplicate, the last list position whose URL matches the normalized url, ignoring
        // case, is chosen.
        if (isDuplicateUrl) {
            // Find duplicate url for update current history time stamp (only for iteration).
            for (int i = 0; i < historyList.size(); i++) {
                if (StringUtils.normalizeUrl(url).equalsIgnoreCase(
                        ((HistoryItem) historyList.get(i)).getUrl())) {
                    replaceIndex = i;
                }
            }
        } else {
            // Find minimum time stamp from histories for update (only for iteration).
            long minimumTimeStamp = Long.MAX_VALUE;
            // The strict comparison means that among equal oldest timestamps, the first one found
            // is replaced.
            for (int i = 0; i < historyList.size(); i++) {
                if (((HistoryItem) historyList.get(i)).getTimeStamp() < minimumTimeStamp) {
                    minimumTimeStamp = ((HistoryItem) historyList.get(i)).getTimeStamp();
                    replaceIndex = i;
                }
            }
        }
        // Replace history in list and update in database.
        long existingId = ((HistoryItem) historyList.get(replaceIndex)).getId();
        // The replacement keeps the old row id, so the database update rewrites that same row.
        final HistoryItem newHistoryItem = new HistoryItem(existingId, url, name,
                DateUtil.getCurrentTime(), comeFrom);
        historyList.set(replaceIndex, newHistoryItem);

        // The list is re-sorted after the timestamp change so it stays newest first.
        Collections.sort(historyList, new HistoryTimeComparator(this));
        postHistoryOperation(HistoryDbTask.OP_UPDATE, newHistoryItem, handler);
        return newHistoryItem;
    }

    /**
     * @param type         Operation type
     * @param historyItem  If it need to insert or delete data into database,
     *                     historyItem requires to put behind as a parameter.
     * @param handler      The handler.
     */
    private synchronized void postHistoryOperation(final int type,
            final HistoryItem historyItem, final Handler handler) {
        // Scheduling failures are printed and swallowed, and the caller is not told.
        try {
            final HistoryDbTask persistTask = new HistoryDbTask(this, type, historyItem, handler);
            dataManager.executeTask(persistTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get history list.
     * 
     * @return History list.
     */
    public List getHistoryList() {
        // Returns the live list, not a copy; HistoryDbTask changes it from its own thread.
        return this.historyList;
    }

}
