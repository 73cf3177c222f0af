// Stand-in for the help-desk SDK (not served here): searches the stored articles by title and text and lists the hits.
package com.ralrolor.mobihelp.activity;

import android.support.v7.MobihelpStore;
import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
	private final SolutionArticleListActivity activity;

	SearchQueryListener(SolutionArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return onQueryTextChange(query);
	}

	@Override
	public boolean onQueryTextChange(String query) {
		activity.searchQuery = query;
		if (query.length() == 0) {
			return false;
		}
		String like = "%" + query + "%";
		CategoriesLoaderCallbacks.fill(activity.folders, new MobihelpStore(activity).db().rawQuery(
				"SELECT _id, title FROM articles WHERE title LIKE ? OR description LIKE ? ORDER BY title",
				new String[] {like, like}));
		activity.folderAdapter.notifyDataSetChanged();
		activity.getListView().setAdapter(activity.folderAdapter);
		activity.getListView().setOnItemClickListener(activity.articleClickListener);
		return true;
	}
}
