/*
 * Stores the Context given at construction in a private field.
 */
package com.baidu.hao123.global.download;

import android.content.Context;

public class ContextHolder
{
	public ContextHolder(Context context)
	{
		this.context = context;
	}
	
	private Context context;
}
