// Stand-in for the help-desk SDK (not served here): the web view an article is shown in, inside its own frame layout.
package com.ralrolor.mobihelp.activity;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class ArticleWebView extends WebView {
	private final FrameLayout layout;

	public ArticleWebView(Context context) {
		super(context);
		layout = new FrameLayout(context);
		layout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public FrameLayout getLayout() {
		return layout;
	}

	public boolean canHandleBack() {
		return canGoBack();
	}

	public void handleBack() {
		goBack();
	}

	/** Before API 11 WebView.onPause was hidden; this build runs on newer platforms only. */
	public void pauseLegacy() {
	}
}
