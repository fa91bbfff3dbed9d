/*
 * Holds a named, checkable item with a grid slot index that starts at -1. toGridItem passes
 * sub-type 2 to CardInfo when the name equals g_name and 1 otherwise; for example, name "A" with
 * g_name "A" gives 2, and with g_name "B" gives 1.
 */
package com.baidu.hao123.global.subscription;

import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;

public final class SimpleItem {
	String name = "";
	boolean checked = false;
	int index = -1;

	public SimpleItem() {
		
	}
	
	public SimpleItem(String name){
		this.name = name;
		checked = false;
		index = -1;
		
	}
	
	public int getIndex() {

		return index;
	}

	public CardInfo toGridItem(String g_name) {
		int sub_type;
		if (name.equals(g_name)) {
			sub_type = 2;
		} else {
			sub_type = 1;
		}
		
		return new CardInfo("#e98837",sub_type, 1, name, "");
	}

	public void setIndex(int index) {

		this.index = index;
	}

	public void setChecked(boolean checked) {

		this.checked = checked;
	}

	public String getName() {

		return name;
	}

	public boolean isChecked() {

		return checked;
	}

	
}
