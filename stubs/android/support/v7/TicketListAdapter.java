// Stand-in for the help-desk SDK (not served here): the ticket list's cursor adapter (description,
// last update, and the user's name when known).
package android.support.v7;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TicketListAdapter extends CursorAdapter {
	private String userName;

	public TicketListAdapter(Context context, Cursor cursor, int flags, String userName) {
		super(context, cursor, flags);
		this.userName = userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(cursor.getColumnIndex("description")));
		String time = cursor.getString(cursor.getColumnIndex("updated_at"));
		((TextView) view.findViewById(android.R.id.text2)).setText(userName == null ? time : userName + ", " + time);
	}
}
