// Stand-in for the help-desk SDK (not served here): the loader of one solution article
// (title, description); a missing id finds no article.
package android.support.v7;

import android.content.Context;

public class ArticleLoader extends MobihelpStore.QueryLoader {
	public ArticleLoader(Context context, String articleId) {
		super(context, "SELECT _id, title, description FROM articles WHERE _id = ?",
				String.valueOf(articleId));
	}
}
