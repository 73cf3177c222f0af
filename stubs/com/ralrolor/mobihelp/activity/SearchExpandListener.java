// Stand-in for the help-desk SDK (not served here): closing the search goes back to the folder list.
package com.ralrolor.mobihelp.activity;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
	private final SolutionArticleListActivity activity;

	SearchExpandListener(SolutionArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		activity.searchQuery = "";
		activity.getListView().setAdapter(activity.categoryListAdapter);
		activity.getListView().setOnItemClickListener(activity.folderItemClickListener);
		return true;
	}
}
