/*
 * Quick toggle that, when executed, opens the compact main screen instead of switching anything
 * itself; its label and active state mirror Config's enabled flag and current profile.
 */
package com.belrolia.batrsaver.model;

import android.content.Context;
import android.content.Intent;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.activity.CompactMainActivity;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.model.SettingToggleAction;

public class ProfileAction extends SettingToggleAction {

	public ProfileAction() {
		super(101);
	}

	@Override
	public void execute(Context context, int state) {
		context.startActivity(getIntent(context));
	}

	@Override
	public int getIcon(Context context) {
		return R.drawable.ic_switch_profile;
	}

	@Override
	public Intent getIntent(Context context) {
		Intent intent = new Intent(context, CompactMainActivity.class);
		// Needed because the caller's context may not be an activity, and starting an activity
		// outside one requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public String getLabel(Context context) {
		Config config = Config.get(context);
		// Off string when disabled, else the profile name for Config's code.
		return config.isEnabled() ? Profile.getProfileName(context,
				config.getProfile()) : context.getString(R.string.off);
	}

	@Override
	public boolean isActive(Context context) {
		return Config.get(context).isEnabled();
	}

	@Override
	public boolean needCloseActivity() {
		return true;
	}

}
