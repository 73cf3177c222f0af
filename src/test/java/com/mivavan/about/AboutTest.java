/*
 * Exercises the About screen under Robolectric: its two pager pages, the website link, a file
 * dialog kept across recreation, and the our-apps list where rows are recycled while icon
 * downloads are pending. The last test seeds a fresh cached app list and disk-cached icons, then
 * holds AsyncTask work in a list so it can run the downloads in a chosen order against a recycled
 * row.
 */
package com.mivavan.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrolia.batrsaver.AppTestCase;
import com.mivavan.about.frament.FragmentAboutUs;
import com.mivavan.util.Cachefile;
import com.mivavan.util.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class AboutTest extends AppTestCase {

	@Test
	public void aboutShowsBothPagesAndLinksOut() {
		Application app = RuntimeEnvironment.getApplication();
		// offline: the our-apps server is not asked
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// About.show only starts the activity; the test builds About from the started intent.
		About.show(app, true);
		About about = Robolectric.buildActivity(About.class, shadowOf(app).getNextStartedActivity()).setup().get();

		ViewPager pager = (ViewPager) about.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertNotNull(about.findViewById(R.id.action_website));
		// The second page is created only when selected, so the looper is idled before looking for
		// its list.
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		assertNotNull(about.findViewById(R.id.lv_ourapps));
		// the banner slot holds the local placeholder banner
		assertEquals(View.VISIBLE, ((ViewGroup) about.findViewById(R.id.ad_container)).getChildAt(0).getVisibility());

		about.findViewById(R.id.action_website).performClick();
		Intent link = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The website button opens the site with ACTION_VIEW and the website_url string as the
		// data.
		assertEquals(Uri.parse(about.getString(R.string.website_url)), link.getData());
	}

	@Test
	public void theFileDialogOutlivesTheScreenBeingRecreated() {
		ActivityController<About> controller = Robolectric.buildActivity(About.class).setup();
		// The dialog is added under the tag "dialog", which is how it is found again after
		// recreate.
		FragmentAboutUs.show(controller.get(), "file:///android_asset/changelog.html");
		ShadowLooper.idleMainLooper();
		// e.g. the device is rotated
		About about = controller.recreate().get();
		ShadowLooper.idleMainLooper();
		assertTrue(((android.app.DialogFragment) about.getFragmentManager().findFragmentByTag("dialog")).getDialog().isShowing());
	}

	@Test
	public void aRecycledRowKeepsTheIconOfItsNewApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the app list fetched earlier is still fresh, and both icons are in the disk cache
		String apps = "{\"rescode\":\"0\",\"msg\":\"\",\"data\":{\"expiration_time\":3600000,\"apps\":["
				+ "{\"pkg\":\"one.app\",\"desc\":\"One\",\"title\":\"One\",\"iurl\":\"http://icons.example/1\",\"ocurl\":\"\",\"burl\":\"\"},"
				+ "{\"pkg\":\"two.app\",\"desc\":\"Two\",\"title\":\"Two\",\"iurl\":\"http://icons.example/2\",\"ocurl\":\"\",\"burl\":\"\"}]}}";
		// Stored in the preferences file named after About and given an expiry an hour ahead, so
		// the cached list counts as fresh and is used without a fetch.
		app.getSharedPreferences(About.class.getName(), Context.MODE_PRIVATE).edit().putString("OUR_APP_DATA_KEY", apps).commit();
		PrefUtils.setLong(app, "EXP_TIME_KEY", System.currentTimeMillis() + 3600000);
		for (String url : new String[] { "http://icons.example/1", "http://icons.example/2" }) {
			// A 48x48 PNG is written at each URL's cache path so the icon tasks can load from
			// disk.
			ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", new Cachefile(app).getFile(url));
		}
		// icon downloads wait until the test runs them
		List<Runnable> downloads = new ArrayList<Runnable>();
		// AsyncTask work is queued in the list rather than run; one task per row is expected.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		About about = Robolectric.buildActivity(About.class).setup().get();
		((ViewPager) about.findViewById(R.id.pager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) about.findViewById(R.id.lv_ourapps);
		View first = list.getChildAt(0);
		ImageView secondIcon = (ImageView) list.getChildAt(1).findViewById(R.id.img_app_icon);
		assertEquals(2, downloads.size());

		// the second icon arrives; then the first row is recycled for the second app, before its own icon arrives
		downloads.get(1).run();
		ShadowLooper.idleMainLooper();
		// The first row's view is reused for app two before the task started for app one has run.
		list.getAdapter().getView(1, first, list);
		// The stale task for app one finishes last, and it must not replace the icon of the row's
		// new app.
		downloads.get(0).run();
		ShadowLooper.idleMainLooper();
		ImageView firstIcon = (ImageView) first.findViewById(R.id.img_app_icon);
		// assertSame demands the very bitmap object shown in the second row, not just an equal
		// image.
		assertSame(((BitmapDrawable) secondIcon.getDrawable()).getBitmap(), ((BitmapDrawable) firstIcon.getDrawable()).getBitmap());
	}
}
