package com.baidu.hao123.global.subscription;

import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;

/**
 * Pairs the states 0/1 and 2/3. The even state of each pair is the active one, and state 2 is also
 * the pinned one.
 */
public final class CellState {
	private CardInfo item;
	private int state = 0;
	
	public CellState(CardInfo item, int state){
		this.item = item;
		this.state = state;
	}
	
	public CardInfo getItem(){
		return item;
	}
	
	// swap between 0 and 1, 2 and 3; returns the previous state
	public int swapState(){
		int oldState = state;
		switch(state){
		case 0:
			state = 1;
			break;
		case 1:
			state = 0;
			break;
		case 2:
			state = 3;
			break;
		case 3:
			state = 2;
			break;
		// Values outside 0..3 stay unchanged, but the old value is still returned.
		default:
			break;
		}
		return oldState;
	}
	
	// true for state 0 or 2
	public boolean isActive(){
		return state == 0 || state == 2;
	}
	
	// true only for state 2
	public boolean isPinned(){
		return state == 2;
	}
}
