// Stand-in for the help-desk SDK (not served here): the article page's client: once the page is loaded the article
// screen fades it in.
package com.ralrolor.mobihelp.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ArticleWebViewClient extends WebViewClient {
	private final Activity activity;

	public ArticleWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (activity instanceof SolutionArticleActivity) {
			((SolutionArticleActivity) activity).showContent();
		}
	}
}
