// Stand-in for the help-desk SDK (not served here): a click on the empty ticket list opens the feedback form.
package com.ralrolor.mobihelp.activity;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener {
	private final TicketListActivity activity;

	EmptyViewClickListener(TicketListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openFeedback();
	}
}
