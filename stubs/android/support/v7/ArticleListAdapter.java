// Stand-in for the help-desk SDK (not served here): the adapter of one folder's articles (rows with _id
// and title), also used for search results.
package android.support.v7;

import android.content.Context;

import java.util.List;

public class ArticleListAdapter extends FolderListAdapter {

	public ArticleListAdapter(Context context, List articles) {
		super(context, articles, "title");
	}
}
