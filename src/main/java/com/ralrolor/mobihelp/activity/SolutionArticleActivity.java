/*
 * Shows one solution article in a web view. onCreate requires an "articleId" extra, starts loader
 * 0 with it, and builds a layout with a centered progress view over a hidden web view. When the
 * loader delivers a cursor, replaceCursor swaps it in and loadArticle wraps the first row's
 * description in an HTML page and sets the action bar title from the row. showContent swaps the
 * progress view for the web view, fading them on API 12 and up. The lifecycle callbacks pass
 * pause, resume and stop on to the web view, and the back key goes to the web view first.
 */
package com.ralrolor.mobihelp.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.ApiLevel;
import android.support.v7.ArticleLoader;
import android.support.v7.MobihelpUtil;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralrolor.mobihelp.R;

public class SolutionArticleActivity extends AppCompatActivity implements
		LoaderManager.LoaderCallbacks {

	/**
	 * Cursor from the loader. replaceCursor closes it when a new one arrives, and onLoaderReset
	 * closes it and sets it to null.
	 */
	private Cursor cursor;
	private ArticleWebView webView;
	private FrameLayout contentLayout;
	View progressView;
	private String title;
	private View webContainer;
	private int animationDuration;

	WebViewClient webViewClient = new ArticleWebViewClient(this);

	@TargetApi(12)
	final void showContent() {
		// The animate() property API is not available below API 12, so older devices switch
		// visibility at once with no fade.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			webContainer.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
		} else {
			// Alpha is zeroed before the view is made visible, so the container starts the fade
			// transparent instead of appearing at full opacity for a frame.
			webContainer.setAlpha(0f);
			webContainer.setVisibility(View.VISIBLE);
			webContainer.animate().alpha(1f).setDuration(animationDuration)
					.setListener(null);

			progressView.animate().alpha(0f).setDuration(animationDuration)
					.setListener(new FadeOutListener(this));
		}
	}

	void loadArticle() {
		// Returns with no change before any result has arrived, or after onLoaderReset has closed
		// the cursor and set it to null.
		if (cursor == null || cursor.isClosed()) {
			return;
		}
		// Only the first row is read. An empty cursor leaves the page and the title as they were.
		boolean hasArticle = cursor.moveToFirst();
		if (hasArticle) {
			String description = cursor.getString(cursor
					.getColumnIndex("description"));
			StringBuilder sb = new StringBuilder();
			// Protocol-relative URLs cannot resolve without a base URL
			description = description.replaceAll("src=\"//", "src=\"http://")
					.replaceAll("value=\"//", "value=\"http://");

			// The page links normalize.css from the app's raw resources and the hacks script from
			// assets, and its body onload calls correctIframe. The description is inserted as raw
			// HTML, without escaping.
			sb.append("<!DOCTYPE html>").append("  <html>").append("<head>");
			sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"")
					.append("file:///android_res/raw/normalize.css")
					.append("\"/>");
			sb.append("<script src='file:///mobihelp_assets/mobihelp_hacks.js'></script></head><body onload='correctIframe()'>");

			sb.append(description);

			sb.append("</body></html>");
			title = cursor.getString(cursor.getColumnIndex("title"));

			webView.loadDataWithBaseURL(null, sb.toString(), "text/html",
					"utf-8", null);

			// Replaces the generic title set in onCreate with the article's title column.
			this.getSupportActionBar().setTitle(title);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		// finish() only schedules the close, so the rest of onCreate still runs after the toast.
		if (!intent.hasExtra("articleId")) {
			Toast.makeText(this,
					R.string.mobihelp_message_failed_to_load_solution_article,
					Toast.LENGTH_SHORT).show();
			this.finish();
		}
		Bundle bundle = new Bundle();
		bundle.putString("articleId",
				intent.getStringExtra("articleId"));
		// Loader id 0. onCreateLoader reads the article id back out of this bundle.
		getSupportLoaderManager().initLoader(0, bundle, this);

		MobihelpUtil.setTitle(this,
				R.string.mobihelp_activity_title_solution_article);
		MobihelpUtil.showUpButton(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

		FrameLayout.LayoutParams fill = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		progressView = inflater.inflate(R.layout.mobihelp_progressbar, null);

		webView = new ArticleWebView(this);
		webView.setWebViewClient(webViewClient);
		// The web view supplies its own FrameLayout. The progress view is centered on top of it,
		// and that layout becomes the content view.
		contentLayout = webView.getLayout();

		contentLayout.addView(progressView, center);
		setContentView(contentLayout, fill);
		// On recreation, restores the web view's saved state from the bundle.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
		webContainer = webView;
		// The web view stays hidden until showContent reveals it.
		webContainer.setVisibility(View.GONE);

		animationDuration = getResources().getInteger(
				android.R.integer.config_shortAnimTime);
	}

	@Override
	public Loader onCreateLoader(int loaderId, Bundle args) {
		return new ArticleLoader(this,
				args.getString("articleId"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the web view can handle back, the key is consumed here. Otherwise the default
		// handling runs, which finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canHandleBack()) {
			webView.handleBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		cursor.close();
		cursor = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// With no parent activity declared, the up button behaves like back.
			if (NavUtils.getParentActivityName(this) == null) {
				super.onBackPressed();
			} else {
				NavUtils.navigateUpFromSameTask(this);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@TargetApi(11)
	@Override
	public void onPause() {
		super.onPause();
		// Honeycomb and up use WebView.onPause. Eclair MR1 up to Honeycomb uses pauseLegacy
		// instead, and anything older does nothing. onResume only resumes on Honeycomb and up.
		if (ApiLevel.hasHoneycomb()) {
			webView.onPause();
		} else if (ApiLevel.hasEclairMr1()) {
			webView.pauseLegacy();
		}
	}

	@TargetApi(11)
	@Override
	public void onResume() {
		super.onResume();
		if (ApiLevel.hasHoneycomb()) {
			webView.onResume();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Halts any page still loading once the activity is no longer visible.
		webView.stopLoading();
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		replaceCursor(loader, (Cursor) data);
	}

	public void replaceCursor(Loader loader, Cursor newCursor) {
		// The previous cursor is closed before the new one is stored, and then the article is
		// rendered from the new one.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		cursor = newCursor;
		loadArticle();
	}
}
