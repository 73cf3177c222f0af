package com.mivavan.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.belrolia.batrsaver.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class AboutTest extends AppTestCase {

	@Test
	public void aboutShowsBothPagesAndLinksOut() {
		Application app = RuntimeEnvironment.getApplication();
		// offline: the our-apps server is not asked
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		About.show(app, true);
		About about = Robolectric.buildActivity(About.class, shadowOf(app).getNextStartedActivity()).setup().get();

		ViewPager pager = (ViewPager) about.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertNotNull(about.findViewById(R.id.action_website));
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		assertNotNull(about.findViewById(R.id.lv_ourapps));
		// the banner slot holds the local placeholder banner
		assertEquals(View.VISIBLE, ((ViewGroup) about.findViewById(R.id.ad_container)).getChildAt(0).getVisibility());

		about.findViewById(R.id.action_website).performClick();
		Intent link = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse(about.getString(R.string.website_url)), link.getData());
	}
}
