/*
 * Resolves the package's launcher activity from the manifest and sends a sticky battery broadcast
 * first. It then starts the activity through Robolectric's full setup lifecycle and walks the view
 * tree, printing each visible non-empty text. Finally it lays the tree out at a fixed 480 × 800
 * pixels and draws it into a bitmap saved as PNG.
 */
package com.belrolia.batrsaver;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The host's part of a start: opens the manifest's launcher activity under Robolectric, prints the
 * texts on screen and writes a screenshot to target/start.png. Run it with the README's start
 * command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Takes the first match; with no launcher activity in the manifest, get(0) throws and the
		// run fails.
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		// Sent before the activity starts, so a receiver it registers gets this level 76 of scale
		// 100 at once.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", 76).putExtra("scale", 100).putExtra("status", 3));
		Activity activity = Robolectric.buildActivity(launcher).setup().get();
		System.out.println("Started " + launcher.getName() + " (" + activity.getTitle() + ")");
		View root = activity.getWindow().getDecorView();
		print(root);
		// Exact specs force the root to 480 × 800 whatever its content wants, so the layout
		// matches the bitmap's size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	private static void print(View view) {
		// A hidden view is skipped together with all its children, so only text actually on screen
		// is printed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
