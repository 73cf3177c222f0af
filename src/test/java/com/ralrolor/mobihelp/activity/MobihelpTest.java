/*
 * Robolectric tests of the help screens: each test builds an activity with
 * Robolectric.buildActivity and checks what it shows or does. The first test writes knowledge-base
 * rows straight into the SQLite store through MobihelpStore.db(). The screen's loaders then read
 * them back through the same database, because db() keeps one static helper for the application
 * context. The test clicks from the folder to its article and checks that the article activity
 * puts the article's title and HTML on screen. The other two tests check the empty ticket list and
 * an article screen started without an id.
 */
package com.ralrolor.mobihelp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.MobihelpStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.belrolia.batrsaver.AppTestCase;
import com.ralrolor.mobihelp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MobihelpTest extends AppTestCase {

	@Test
	public void articleListOpensFolderThenArticle() {
		// what the help-desk sync would have stored
		SQLiteDatabase db = new MobihelpStore(RuntimeEnvironment.getApplication()).db();
		// The rows are linked by id: folder 5 points at category 1 and article 9 at folder 5. The
		// folder query joins folders to categories, so without the category row the folder would
		// not be listed.
		db.execSQL("INSERT INTO categories VALUES (1, 'Battery')");
		db.execSQL("INSERT INTO folders VALUES (5, 1, 'Deep sleep')");
		db.execSQL("INSERT INTO articles VALUES (9, 5, 'Why sleep?', '<p>Sleep saves power</p>')");

		SolutionArticleListActivity list = Robolectric.buildActivity(SolutionArticleListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.list);
		assertEquals(2, lv.getCount()); // the folder and the contact-us footer
		// The first click opens folder 5. The test expects the list to then show that folder's
		// articles.
		lv.performItemClick(null, 0, lv.getItemIdAtPosition(0));
		// Runs the main-looper work the first click posted, so that position 0 is article 9 before
		// the second click.
		ShadowLooper.idleMainLooper();
		lv.performItemClick(null, 0, lv.getItemIdAtPosition(0));
		Intent open = shadowOf(list).getNextStartedActivity();
		// The extra holds the article's _id as a string, so row 9 arrives as "9".
		assertEquals("9", open.getStringExtra("articleId"));

		// Starting with the captured intent hands that id to the screen, whose loader selects the
		// article row by _id.
		SolutionArticleActivity article = Robolectric.buildActivity(SolutionArticleActivity.class, open).setup().get();
		assertEquals("Why sleep?", article.getSupportActionBar().getTitle());
		// The test expects the content's first child to be the web view's own frame, with the web
		// view as that frame's only child.
		ViewGroup frame = (ViewGroup) ((ViewGroup) article.findViewById(android.R.id.content)).getChildAt(0);
		WebView web = (WebView) frame.getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Sleep saves power"));
	}

	@Test
	public void ticketListWithoutTicketsShowsEmptyView() {
		// No ticket rows are written here, so the tickets table's count is zero.
		TicketListActivity tickets = Robolectric.buildActivity(TicketListActivity.class).setup().get();
		assertEquals(View.VISIBLE, tickets.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, tickets.findViewById(R.id.list).getVisibility());
	}

	@Test
	public void articleWithoutIdIsRefused() {
		// Built without an intent extra, so the screen gets no article id.
		SolutionArticleActivity article = Robolectric.buildActivity(SolutionArticleActivity.class).setup().get();
		assertTrue(article.isFinishing());
		assertEquals(article.getString(R.string.mobihelp_message_failed_to_load_solution_article),
				ShadowToast.getTextOfLatestToast());
	}
}
