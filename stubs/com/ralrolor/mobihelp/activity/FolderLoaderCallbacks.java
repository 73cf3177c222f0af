// Stand-in for the help-desk SDK (not served here): loads one folder's articles (args: folderId) and shows them.
package com.ralrolor.mobihelp.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.MobihelpStore;

class FolderLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
	private final SolutionArticleListActivity activity;

	FolderLoaderCallbacks(SolutionArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new MobihelpStore.QueryLoader(activity, "SELECT _id, title FROM articles WHERE folder_id = ? ORDER BY title",
				args.getString("folderId"));
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		CategoriesLoaderCallbacks.fill(activity.folders, cursor);
		activity.folderAdapter.notifyDataSetChanged();
		activity.getListView().setAdapter(activity.folderAdapter);
		activity.getListView().setOnItemClickListener(activity.articleClickListener);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
