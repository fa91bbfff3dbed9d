/*
 * Holds eight independent text values, each with a plain setter and getter, plus a one-way flag.
 * None of the setters touch the flag, and no setter checks its argument, so a field can hold null.
 */
package com.baidu.hao123.global.model2;

public final class RecordData {
	private String textA;
	private String textB;
	private String textC;
	private String textD;
	private String textE;
	private String textF;
	private String textG;
	private String textH;
	
	/**
	 * Starts false; markFlagged only ever sets it to true and no method clears it, so once flagged
	 * an instance stays flagged.
	 */
	private boolean flagged = false;
	public void setTextA(String val){
		textA = val;
	}
	public boolean isFlagged() {
		return flagged;
	}
	public void markFlagged(){
		flagged = true;
	}
	public void setTextB(String val){
		textB = val;
	}
	public String getTextA(){
		return textA;
	}
	public void setTextC(String val){
		textC = val;
	}
	public String getTextB(){
		return textB;
	}
	public void setTextD(String val){
		textD = val;
	}
	public String getTextC(){
		return textC;
	}
	public void setTextE(String val){
		textE = val;
	}
	public String getTextD(){
		return textD;
	}
	public void setTextF(String val){
		textF = val;
	}
	public String getTextE(){
		return textE;
	}
	public void setTextG(String val){
		textG = val;
	}
	
	public String getTextF(){
		return textF;
	}
	public void setTextH(String val){
		textH = val;
	}
	public String getTextG(){
		return textG;
	}
	public String getTextH(){
		return textH;
	}
}
