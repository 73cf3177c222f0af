// Stand-in for the help-desk SDK (not served here): loads the user's tickets for the solution list. Unread counts need
// the help-desk server's read marks, which are not here, so the rows are only read.
package com.ralrolor.mobihelp.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.TicketListLoader;

class TicketsLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
	private final SolutionArticleListActivity activity;

	TicketsLoaderCallbacks(SolutionArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new TicketListLoader(activity);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		cursor.close();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
