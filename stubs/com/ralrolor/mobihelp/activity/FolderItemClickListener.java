// Stand-in for the help-desk SDK (not served here): a click on a folder of the solution list opens that folder.
package com.ralrolor.mobihelp.activity;

import android.view.View;
import android.widget.AdapterView;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
	private final SolutionArticleListActivity activity;

	FolderItemClickListener(SolutionArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.loadFolder(id);
	}
}
