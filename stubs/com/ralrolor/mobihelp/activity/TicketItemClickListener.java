// Stand-in for the help-desk SDK (not served here): a click on a ticket opens its conversation.
package com.ralrolor.mobihelp.activity;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class TicketItemClickListener implements AdapterView.OnItemClickListener {
	private final TicketListActivity activity;

	TicketItemClickListener(TicketListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor c = (Cursor) parent.getItemAtPosition(position);
		activity.openConversation(id, c.getString(c.getColumnIndex("description")),
				c.getString(c.getColumnIndex("updated_at")));
	}
}
