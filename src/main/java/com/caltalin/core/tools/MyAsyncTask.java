/*
 * Starts the task on AsyncTask's shared thread pool on API 11 and later, and through plain execute
 * on older releases.
 */
package com.caltalin.core.tools;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

@SuppressLint("NewApi") public abstract class MyAsyncTask<Param, Progress, Result> extends AsyncTask<Param, Progress, Result> {

	/**
	 * Evaluated once, when the class loads.
	 */
	private static final boolean API_LEVEL_11 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	@SuppressWarnings("unchecked")
	public void asyncExecute(Param... aParams) {
		if (API_LEVEL_11) {
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, aParams);
		} else {
			super.execute(aParams);
		}
	}

}
