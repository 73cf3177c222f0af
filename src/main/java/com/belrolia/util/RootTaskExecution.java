/*
 * Runs root shell commands off the main thread and turns any failure into a localized error
 * message. doInBackground returns that message, or null on success. onPostExecute then dismisses
 * any progress dialog opened in onPreExecute and shows the message as a toast when error display
 * is enabled.
 */
package com.belrolia.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import com.belrolia.batrsaver.util.settings.ShellInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrolia.librarywidget.R;

public class RootTaskExecution extends AsyncTask<String, Void, String> {

	private Context mContext;
	private ProgressDialog mProgress;
	private boolean mShowProgressDialog = false;
	private boolean mShowError;
	private int mTitleRes;

	public RootTaskExecution(Context context) {
		mContext = context;
		mShowError = false;
	}

	@Override
	protected String doInBackground(String... cmds) {
		try {
			// runCommand reports a root shell that fails by returning false.
			if (!ShellInterface.runCommand(cmds)) {
				return mContext.getString(R.string.fail_to_run_root_cmd);
			}
		} catch (Throwable e) {
			// Any exception or error from the shell call maps to the same message as a false
			// result.
			return mContext.getString(R.string.fail_to_run_root_cmd);
		}
		// Null means success, and onPostExecute treats it as empty, so no toast appears.
		return null;
	}

	@Override
	protected void onPostExecute(String data) {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
		if (mShowError && !TextUtils.isEmpty(data)) {
			Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mShowProgressDialog) {
			mProgress = ProgressDialog.show(mContext,
					mContext.getString(mTitleRes), null);
		}
	}

}
