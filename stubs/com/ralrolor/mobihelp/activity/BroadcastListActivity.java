// Stand-in for the help-desk SDK (not served here): the base of its list screens: while the screen is in front it
// receives the SDK's local broadcasts named by getActionNames().
package com.ralrolor.mobihelp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

public abstract class BroadcastListActivity extends AppCompatActivity {
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onActionReceived(context, intent);
		}
	};

	protected abstract void onActionReceived(Context context, Intent intent);

	protected abstract String[] getActionNames();

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		for (String action : getActionNames()) {
			filter.addAction(action);
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onPause();
	}
}
