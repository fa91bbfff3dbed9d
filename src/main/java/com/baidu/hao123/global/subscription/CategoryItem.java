/*
 * Holds a category's name, its checked flag, an optional label and a grid slot index that starts
 * at -1. toGridItem builds a CardInfo with fixed colour and numbers from the label rather than the
 * name, so an unset label passes an empty string.
 */
package com.baidu.hao123.global.subscription;

import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;

public final class CategoryItem {
	String name = "";
	String label = "";
	boolean checked = false;
	int index = -1;

	public CategoryItem(String name){
		this.name = name;
		checked = false;
	}
	
	public final String getName() {

		return name;
	}

	public final void setIndex(int index) {

		this.index = index;
	}

	public void setLabel(String label) {

		this.label = label;
	}

	public void setChecked(boolean checked) {

		this.checked = checked;
	}

	public boolean isChecked() {

		return checked;
	}

	public int getIndex() {
		return index;
	}

	public String getLabel() {
		return label;
	}
	
	public CardInfo toGridItem(){
		return new CardInfo("#3571C8", 2, 4, label, "");
	}
	
}
