// Stand-in for the help-desk SDK (not served here): the loader of the user's tickets, newest first.
package android.support.v7;

import android.content.Context;

public class TicketListLoader extends MobihelpStore.QueryLoader {
	public TicketListLoader(Context context) {
		super(context, "SELECT _id, description, updated_at FROM tickets ORDER BY updated_at DESC");
	}

	/** The user's name, which the ticket rows show; none is known without a help-desk account. */
	public String getUserName() {
		return getContext().getSharedPreferences("mobihelp", Context.MODE_PRIVATE).getString("user_name", null);
	}
}
