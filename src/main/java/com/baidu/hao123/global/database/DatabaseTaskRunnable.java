/*
 * Runs a queued SqliteTransaction on DatabaseManager's worker thread, against the static database
 * as it stands when the task runs, not when it was queued.
 */
package com.baidu.hao123.global.database;

/**
 * 数据库任务对应的Runnable, 在任务线程池中执行该任务的事务
 * 
 */
final class DatabaseTaskRunnable implements Runnable {

	/**
	 * 对应的任务
	 */
	private final SqliteTransaction task;

	/**
	 * 所属的Manager
	 */
	final DatabaseManager manager;
	
	/**
	 * 构造函数
	 * 
	 * @param task
	 *            任务
	 */
	DatabaseTaskRunnable(DatabaseManager manager, SqliteTransaction task) {
		this.manager = manager;
		this.task = task;
	}

	/**
	 * 执行数据库任务
	 */
	@Override
	public void run() {
		task.runInTransaction(DatabaseManager.database);
	}
}
