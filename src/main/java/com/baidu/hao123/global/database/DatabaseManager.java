/*
 * Keeps one shared SQLiteDatabase, opened through DatabaseHelper, in a static field, plus a
 * single-thread executor that runs SqliteTransaction tasks one after another against it.
 * initExecutor must be called before executeTask, because the executor field starts null.
 */
package com.baidu.hao123.global.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据库操作工具类
 * 
 */
public final class DatabaseManager {

	/**
	 * 实例对象
	 */
	private static DatabaseManager instance = null;
	
	/**
	 * 当前数据库
	 */
	static SQLiteDatabase database = null;

	/**
	 * 任务线程池
	 */
	private static ExecutorService executor;
	
	/**
	 * 私有化构造函数
	 */
	private DatabaseManager() {

	}

	/**
	 * 获取实例对象, 打开数据库失败时最多重试4次
	 * 
	 * @return 实例对象
	 */
	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			// Makes up to four attempts, sleeping 200, 400, 600 and 800 ms after each failure,
			// about 2 seconds in all. If every attempt fails, instance stays null, null is
			// returned, and the next call retries from scratch.
			for (int i = 1; i <= 4; i++) {
				try {
					database = (new DatabaseHelper(
							Hao123App.getInstance())).getReadableDatabase();
					break;
				} catch (SQLiteException e) {
					Logger.error("db", "DBUtils...getInstance.."
							+ e.getMessage());
					if (database != null) {
						database.close();
						database = null;
					}
					SystemClock.sleep(200 * i);
				}
			}

			if (database != null) {
				instance = new DatabaseManager();
			}
		}

		return instance;
	}

	/**
	 * 关闭数据库的游标
	 * 
	 * @param cursor
	 *            游标
	 */
	public static void closeCursor(Cursor cursor) {
		if (null != cursor) {
			try {
				cursor.close();
			} catch (Exception e) {
				Logger.error("Close cursor.." + e.getMessage());
			}
		}
	}


	/**
	 * 初始化单线程的任务线程池
	 */
	public static void initExecutor() {
		// With one worker thread, queued tasks run in submission order and never overlap.
		executor = Executors.newSingleThreadExecutor(Executors
				.defaultThreadFactory());
	}

	public static void release() {
		// 关闭数据库
		if (null != database) {
			database.close();
		}
		
		// 关闭同步任务管理线程池
		if (null != executor) {
			// shutdown lets already queued tasks finish but accepts no new ones.
			executor.shutdown();
		}
	}

	/**
	 * 获取当前对应的数据库对象
	 * 
	 * @return 数据库对象
	 */
	public static SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * 执行数据库任务
	 * 
	 * @param task
	 *            任务对象
	 */
	public void executeTask(SqliteTransaction task) {
		executor.execute(new DatabaseTaskRunnable(this, task));
	}
}
