/*
 * Shows a tabbed help screen with three tabs (guide, tips and change log), each a WebView filled
 * with HTML read from a raw resource. onCreate applies the saved locale, hides the title bar,
 * inflates the layout and calls setup on the TabHost before any tab is added. For each tab,
 * setupTabs reads the HTML through readRawFile, builds the tab label with createTabView, and hands
 * the prebuilt WebView back from its content factory.
 */
package com.belrolia.batrsaver.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.belrolia.batrsaver.R;
import com.mivavan.util.LocaleUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class Guide extends Activity {
    private TabHost myTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	LocaleUtil.setLocale(this);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);

		myTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab when the TabHost comes from findViewById instead of a
		// TabActivity; the tabs then appear in the order of the calls below.
		myTabHost.setup();
		setupTabs(R.string.guide, R.raw.guide);
		setupTabs(R.string.tips, R.raw.tips);
		setupTabs(R.string.change_logs, R.raw.changelogs);
	}

	private void setupTabs(int titleId, int rawId) {
		final LayoutInflater inflater = (LayoutInflater)
		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final WebView webView = (WebView) inflater.inflate(
		R.layout.view_html, null);

		String htmlText = readRawFile(rawId);

		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// The HTML is passed in as a string with utf-8 declared, which matches the UTF-8 decoding
		// in readRawFile, so non-ASCII text survives both steps.
		webView.loadDataWithBaseURL("fake://not/needed", htmlText,
		"text/html", "utf-8", "");

		TabSpec ts = myTabHost.newTabSpec(this.getString(titleId));

		// here is where you can make a call for a custom view
		// tab must not be null
		ts.setIndicator(createTabView(this, titleId));

		// here i have called custom made WebView
		// content must not be null
		ts.setContent(new TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				// The factory returns the WebView built once above, so each call for this tab
				// yields that same instance.
				return webView;
			}
		});

		myTabHost.addTab(ts);
	}

	// code for creating custom tab view
	private View createTabView(Context context, int titleId) {
		View view = LayoutInflater.from(context)
		.inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(titleId);
		return view;
	}

	/**
	 * Reads html raw file to string
	 * 
	 * @param resourceId
	 *            id of file
	 * @return string value of html
	 */
	String readRawFile(int resourceId) {
		// readLine drops line endings and none are added back, so lines "a" and "b" become "ab";
		// HTML collapses whitespace, but text split across lines with no trailing space joins into
		// one word.
		StringBuffer buff = new StringBuffer("");
		try {
			InputStream is = this.getResources().openRawResource(
			resourceId);
			BufferedReader br = new BufferedReader(
			new InputStreamReader(is, Charset.forName("UTF-8")));
			String line = br.readLine();
			while (line != null) {
				buff.append(line);
				line = br.readLine();
			}
			br.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return buff.toString();
	}
}
