// Stand-in for the help-desk SDK (not served here): a click on an article of a folder (or of the search results) opens it.
package com.ralrolor.mobihelp.activity;

import android.view.View;
import android.widget.AdapterView;

class ArticleClickListener implements AdapterView.OnItemClickListener {
	private final SolutionArticleListActivity activity;

	ArticleClickListener(SolutionArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openArticle(id);
	}
}
