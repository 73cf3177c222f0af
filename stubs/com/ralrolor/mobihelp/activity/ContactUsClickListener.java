// Stand-in for the help-desk SDK (not served here): the solution list's "my conversations" row opens the ticket list; its
// contact-us button opens the feedback form (or the upgrade prompt when the help desk asks for one).
package com.ralrolor.mobihelp.activity;

import android.content.Intent;
import android.support.v7.MobihelpUtil;
import android.view.View;

class ContactUsClickListener implements View.OnClickListener {
	private final SolutionArticleListActivity activity;

	ContactUsClickListener(SolutionArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.conversationsGroup) {
			activity.startActivity(new Intent(activity, TicketListActivity.class));
		} else if (activity.getHelper().isAppUpgradeRequired()) {
			MobihelpUtil.showAppUpgrade(activity);
		} else {
			activity.startActivity(new Intent(activity, FeedbackActivity.class));
		}
	}
}
