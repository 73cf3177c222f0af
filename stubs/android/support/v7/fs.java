// Stand-in for the help-desk SDK (not served here), shrunk to fs: the loader of the user's tickets, newest first.
package android.support.v7;

import android.content.Context;

public class fs extends hs.QueryLoader {
	public fs(Context context) {
		super(context, "SELECT _id, description, updated_at FROM tickets ORDER BY updated_at DESC");
	}

	/** The user's name, which the ticket rows show; none is known without a help-desk account. */
	public String x() {
		return getContext().getSharedPreferences("mobihelp", Context.MODE_PRIVATE).getString("user_name", null);
	}
}
