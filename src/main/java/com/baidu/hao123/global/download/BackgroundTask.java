/*
 * Wraps AsyncTask so a subclass overrides compute() for the background work and onLoaded() for the
 * follow-up on the UI thread; compute's result is not handed to onLoaded.
 */
package com.baidu.hao123.global.download;

import android.content.Context;
import android.os.AsyncTask;

public class BackgroundTask extends AsyncTask
{
	public BackgroundTask(Context context)
	{
		this.context = context;
	}

	private Context context;

	@Override
	protected Object doInBackground(Object ... params)
	{
		return compute();
	}

	protected String compute()
	{
		return null;
	}

	@Override
	protected void onPreExecute()
	{

	}


	@Override
	protected void onPostExecute(Object result)
	{
		onLoaded();
	}

	protected void onLoaded()
	{

	}

	@Override
	protected void onProgressUpdate(Object... values)
	{

	}


	@Override
	protected void onCancelled()
	{

	}
}
