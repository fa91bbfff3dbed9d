/*
 * Writes the given cards on a background thread, reads the file back, and then, on the main
 * thread, replaces the store's cached list with the reread one and notifies the supplied handler
 * or the main activity's handler.
 */
package com.baidu.hao123.global.database;

import android.os.Handler;
import android.os.Looper;

import com.baidu.hao123.global.Hao123App;

import java.util.Collection;
import java.util.List;

final class SaveAndRefreshTask implements Runnable{

	final QuickDialStore store;

	private final List cards;
	
	private final Handler handler;	
	
	
	SaveAndRefreshTask(QuickDialStore store,List cards,Handler handler){
		this.store = store;
		this.cards = cards;
		this.handler = handler;	
	}
	
	@Override
	public final void run() {
		store.writeDb(cards);
		// Reading back makes the cache match the parsed form, with logoState 0 and domains
		// recomputed.
		final Collection fresh = store.readDb();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				store.cards.clear();
				store.cards.addAll(fresh);
				if(null!=handler){
					handler.sendEmptyMessage(10001);
				}else{
					Hao123App.getMainActivity().getHandler().sendEmptyMessage(10010);
				}
			}
		});
		
	}

}
