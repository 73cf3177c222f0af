/*
 * Builds an about screen as a support Fragment: onCreateView picks one of two layouts, fills in
 * the app logo and wires every button to onClick. onClick sends each button to Intents helpers, or
 * builds a share chooser whose text is also copied to the clipboard. onCreateView stores three
 * fields that onResume and onClick read later, so it has to run first; onResume uses them to set
 * up the plus-one view by reflection. doEveryThing routes a string by its pattern, and file URLs
 * go through show and buildDialog into a WebView dialog.
 */
package com.mivavan.about.frament;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.AdManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavan.about.Intents;
import com.mivavan.about.R;

import java.lang.reflect.Method;

public class FragmentAboutUs extends Fragment implements View.OnClickListener {

	/**
	 * Held only as a plain View, so onResume finds its initialize method by reflection; it stays
	 * null when the plain layout is inflated.
	 */
	private View mPlusOneButton;
	/**
	 * Set on each onCreateView; onResume reads it to decide whether to set up the plus-one view.
	 */
	private boolean mWithGPSLib;
	private boolean mBeta;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mWithGPSLib = hasGPSLib();
		// When true, the rate button reads as the beta group and opens the community URL, and
		// onResume gives the plus-one view a fixed URL instead of the store link.
		mBeta = getResources().getBoolean(R.bool.join_beta);
		Log.e("Test", "GPS: " + mWithGPSLib);
		View v;

		// The plus layout is used only when hasGPSLib() passed and AdManager.hasAds() is false; otherwise the
		// plain layout gets a gplus button that opens a URL instead.
		if (mWithGPSLib && !AdManager.hasAds()) {
			v = inflater.inflate(R.layout.lib_fragment_about_plus, container,
					false);
			mPlusOneButton = v.findViewById(R.id.plus_one_button);
		} else {
			v = inflater.inflate(R.layout.lib_fragment_about, container, false);
			v.findViewById(R.id.btn_social_gplus).setOnClickListener(this);
		}

		try {
			PackageInfo pi = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);

			ImageView logoView = (ImageView) v.findViewById(R.id.lib_logo);
			// 0 means no resource. The logo field is read only on Gingerbread and later, then the
			// icon is the fallback; if both are 0 the ImageView keeps its layout image.
			int logoId = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				logoId = pi.applicationInfo.logo;
			}
			if (logoId == 0) {
				logoId = pi.applicationInfo.icon;
			}
			if (logoId != 0) {
				logoView.setImageResource(logoId);
			}

		} catch (PackageManager.NameNotFoundException e) {
			// A missing package entry only skips the logo; the listeners below are still wired.
			e.printStackTrace();
		}

		v.findViewById(R.id.action_share).setOnClickListener(this);
		v.findViewById(R.id.action_website).setOnClickListener(this);
		TextView rateView = (TextView) v.findViewById(R.id.action_rate);
		rateView.setOnClickListener(this);
		if (mBeta) {
			rateView.setText(R.string.beta_group);
		}
		v.findViewById(R.id.btn_social_facebook).setOnClickListener(this);
		v.findViewById(R.id.btn_social_twitter).setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// mPlusOneButton is set only on the plus-layout branch, so when AdManager.hasAds() was true it is null
		// here and the NullPointerException lands in the Throwable catch.
		if (mWithGPSLib) {
			try {
				// If the view class has no initialize(String, int), NoSuchMethodException is
				// thrown and caught by the Throwable handler below.
				Method method = mPlusOneButton.getClass().getMethod(
						"initialize", String.class, int.class);
				// Otherwise the store pattern is formatted with this package name.
				String url = mBeta ? "http://www.aboutlib.example"
						: getString(R.string.common_market_app_pattern,
								getActivity().getPackageName());
				method.invoke(mPlusOneButton, url, 9999);
			} catch (Throwable e) {
				Log.e("about", "fail to init g+");
				e.printStackTrace();
			}
		}
	}

	boolean hasGPSLib() {
		// Froyo and earlier return false before any reflection.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			return false;
		}
		try {
			// check if the Play Services plus library is present
			Class.forName("com.google.android.gms.plus.PlusOneButton");
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			return false;
		}
		try {
			// The method is static, so it is invoked with a null receiver; only a result of 0
			// counts as available, and null, any other code or any reflection failure returns
			// false.
			Class<?> utilClass = Class.forName("android.support.v7.gu");
			Method method = utilClass.getMethod(
					"isGooglePlayServicesAvailable",
					new Class[] { Context.class });

			Integer status = (Integer) method.invoke(null,
					new Object[] { getActivity() });
			if (status != null && status == 0) {
				return true;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_social_gplus) {
			Intents.openUrl(getActivity(), R.string.googleplus_url);

		} else if (id == R.id.btn_social_twitter) {
			Intents.openUrl(getActivity(), R.string.twitter_url);

		} else if (id == R.id.btn_social_facebook) {
			Intents.openUrl(getActivity(), R.string.facebook_url);

		} else if (id == R.id.action_rate) {
			if (mBeta) {
				Intents.openUrl(getActivity(), R.string.community_url);
			} else {
				Intents.startMarketAppActivity(getActivity());
			}

		} else if (id == R.id.action_share) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// The share link is the store pattern with this package name, and share_app_msg
			// combines the app label with that link.
			String url = getString(R.string.common_market_app_pattern,
					getActivity().getPackageName());
			CharSequence appLabel = getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager());
			String shareText = getString(R.string.share_app_msg, appLabel, url);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, appLabel);
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			// On Honeycomb and later the same text is copied to the clipboard before the chooser
			// opens, so it stays copied even if the user cancels.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager clipboard = (ClipboardManager) getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData
						.newPlainText(appLabel, shareText);
				clipboard.setPrimaryClip(clip);
			}
			startActivity(Intent.createChooser(shareIntent,
					getString(R.string.share)));

		} else if (id == R.id.action_website) {
			Intents.openUrl(getActivity(), R.string.website_url);

		} else if (id == R.id.image_mivavan) {
			doEveryThing("http://m.aboutlib.example/?"+getActivity().getPackageName());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("test", "activity: " + requestCode + "/" + resultCode);
	}

	private void doEveryThing(String name) {
		if (name.equalsIgnoreCase(getActivity().getString(
				R.string.common_market_app_pattern))) {
			Intents.startMarketAppActivity(getActivity(), getActivity()
					.getPackageName());

		} else if (name.equalsIgnoreCase(getActivity().getString(
				R.string.feedback_email))) {
			Intents.startEmailIntent(getActivity(),
					getString(R.string.feedback_email), getString(R.string.app_name)
							+ " - Ask question", "");

		} else if (name.contains("http://") || name.contains("https://")) {
			Intents.openUrl(getActivity(), name);
		} else if (name.contains("file://")) {
			show(getActivity(), name);

		} else {
			if (name.startsWith("action:")) {
				// replace removes every occurrence, so "action:our_apps" becomes "our_apps"; an
				// unknown action does nothing and still returns.
				String actionName = name.replace("action:", "");
				if ("feedback".equals(actionName)) {

				} else if ("our_apps".equals(actionName)) {
					Intents.openMivaVanStore(getActivity());
				} else if ("this_app".equals(actionName)) {
					String pkg = getActivity().getPackageName();
					Intents.startMarketAppActivity(getActivity(), pkg);
				}
				return;
			}
			try {
				// The string is taken as a fully qualified activity class name; if it cannot be
				// loaded, the stack trace is only printed.
				Intents.startActivity(getActivity(), Class.forName(name));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public static void show(Activity activity, String file) {
		Log.e("show", file);
		// On Honeycomb and later the dialog is hosted by a framework DialogFragment, so the system
		// can rebuild it; earlier versions show a plain Dialog directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			FragmentManager fm = activity.getFragmentManager();
			AboutDialogFragment dialogFragment = new AboutDialogFragment(
					activity, file);
			dialogFragment.show(fm, "dialog");
		} else {
			buildDialog(activity, file).show();
		}
	}

	static Dialog buildDialog(Activity activity, String file) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflated with no parent because the AlertDialog supplies the container; the WebView then
		// loads the given URL as is.
		View v = inflater.inflate(R.layout.lib_webview_dialog, null);
		WebView webView = (WebView) v.findViewById(R.id.webView1);
		Log.e("buildDialog", file);
		webView.loadUrl(file);
		dialog.setView(v);
		dialog.setPositiveButton(android.R.string.ok,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return dialog.create();
	}

	/**
	 * The file is kept in the arguments and the activity is the one attached, so the system can
	 * recreate this fragment through its empty constructor.
	 */
	public static class AboutDialogFragment extends DialogFragment {

		public AboutDialogFragment() {
		}

		/**
		 * Only the file is stored, under the "file" key that onCreateDialog reads back.
		 */
		public AboutDialogFragment(Activity activity, String file) {
			Bundle args = new Bundle();
			args.putString("file", file);
			setArguments(args);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Uses the activity attached at the time, so a recreated fragment builds the same
			// dialog from its saved arguments.
			return buildDialog(getActivity(), getArguments().getString("file"));
		}

	}

}
