// Stand-in for the help-desk SDK (not served here): loads the knowledge base's folders, with their category names, into
// the solution list's first level.
package com.ralrolor.mobihelp.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.MobihelpStore;

import java.util.List;

class CategoriesLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
	private final SolutionArticleListActivity activity;

	CategoriesLoaderCallbacks(SolutionArticleListActivity activity) {
		this.activity = activity;
	}

	/** Copies every row of the cursor into the list and closes it. */
	static void fill(List list, Cursor cursor) {
		list.clear();
		while (cursor.moveToNext()) {
			ContentValues row = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, row);
			list.add(row);
		}
		cursor.close();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new MobihelpStore.QueryLoader(activity, "SELECT f._id, f.name, c.name AS category FROM folders f"
				+ " JOIN categories c ON c._id = f.category_id ORDER BY c.name, f.name");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		fill(activity.categories, cursor);
		activity.categoryListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
