/*
 * Base class for AsyncTask subclasses that adds a way to start the task in parallel and holds a
 * result callback, which subclasses call themselves.
 */
package com.mivavan.util;

import android.os.AsyncTask;
import android.os.Build;

public abstract class AsyncTaskCompat<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected TaskCallBack<Result> callback;

	/**
	 * Only on API >= 11 can use to execute parallel
	 */
	public final AsyncTask<Params, Progress, Result> executeParalel(Params... params) {
		AsyncTask<Params, Progress, Result> t = null;
		try {
			// From Honeycomb on, the shared thread pool lets tasks run at the same time. Any
			// throw, such as starting a task twice, makes this return null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				t = this.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
			} else {
				t = this.execute(params);
			}
		} catch (Throwable e) {
		}
		return t;
	}

	public final void setCallback(TaskCallBack<Result> callback) {
		this.callback = callback;
	}

	public interface TaskCallBack<Result> {
		void onSuccessful(Result result);

		void onFail();
	}

}
