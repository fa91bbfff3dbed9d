/*
 * Subclasses put their database work in onTransaction. runInTransaction marks the transaction
 * successful whenever the callback returns without throwing, whatever boolean it returns; an
 * exception is only logged, and endTransaction then rolls back.
 */
package com.baidu.hao123.global.database;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.baidu.hao123.global.util.Logger;

public abstract class SqliteTransaction {
	
	protected abstract boolean onTransaction(SQLiteDatabase dbs);

	public final void runInTransaction(SQLiteDatabase dbs) {
		if (dbs != null) {
			// beginTransactionNonExclusive exists only from API 11, so older versions take an
			// exclusive transaction.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				dbs.beginTransaction();
			} else {
				dbs.beginTransactionNonExclusive();
			}
			try {
				onTransaction(dbs);
				dbs.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.error("SQLiteTransaction...performTransaction..."+e.getMessage());
			}finally{
				try{
					dbs.endTransaction();
				}catch(Exception e){
					Logger.error("SQLiteTransaction...endTransaction..."+e.getMessage());
				}
			}
		}

	}
	
}
