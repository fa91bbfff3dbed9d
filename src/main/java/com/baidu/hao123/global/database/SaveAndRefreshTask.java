package com.baidu.hao123.global.database;

import android.os.Handler;

import com.baidu.hao123.global.Hao123App;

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
	
	/**
	 * Reloading after the write makes the cache match what parseJson yields from the file.
	 * store.cards must already be non-null.
	 */
	@Override
	public final void run() {
		store.writeDb(cards);
		store.cards.clear();
		store.cards.addAll(store.readDb());
		if(null!=handler){
			handler.sendEmptyMessage(10001);
		}else{
			Hao123App.getMainActivity().getHandler().sendEmptyMessage(10010);
		}
		
	}

}
