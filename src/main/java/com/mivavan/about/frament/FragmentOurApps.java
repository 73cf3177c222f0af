/*
 * Shows a list of other apps and a rotating banner, built from a JSON catalogue fetched over HTTP,
 * with their images loaded in the background. On view creation it checks connectivity once. It
 * then either downloads the catalogue, when the stored expiry time has passed, or parses the copy
 * kept in the activity's preferences. Both paths end in displayList, which shuffles the entries,
 * binds the adapter and asks the handler to pick a banner. Icons and banners go through
 * loadBitmap, which tries an in-memory cache, then a file cache, then the network. ourAppEntry and
 * the shown banner entry are shared by these paths.
 */
package com.mivavan.about.frament;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivavan.about.Intents;
import com.mivavan.about.R;
import com.mivavan.analytics.AnalyticApp;
import com.mivavan.util.AsyncTaskCompat;
import com.mivavan.util.Cachefile;
import com.mivavan.util.MemoryCache;
import com.mivavan.util.PrefUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOurApps extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Preferences key under which the raw JSON response is kept, so a later visit can rebuild the
	 * list without a request.
	 */
	private static final String OUR_APP_DATA_KEY = "OUR_APP_DATA_KEY";
	/**
	 * Holds the wall-clock millisecond time after which the stored catalogue is refetched; when
	 * the key is absent the default 0 is always in the past.
	 */
	private static final String EXP_TIME_KEY = "EXP_TIME_KEY";

	private Cachefile cachefile;
	//---view
	private ProgressBar mProgressEmpty;
	private ListView lvOurApps;
	private View mLayoutBanner;
	private ImageView imgBanner;
	private TextView txtBannerName;
	private ProgressBar pbWaiting;
	/**
	 * Index into ourAppEntry.appEntries of the banner on screen; -1 makes the first search start
	 * at index 0.
	 */
	int currentBanner = -1;

	/**
	 * The entry whose banner is shown; onClick opens this one, so it must follow what the banner
	 * displays.
	 */
	private AppEntry entry = null;
	boolean isInternetConnected = false;
	private OurAppEntry ourAppEntry;
	//---cache variables
	MemoryCache memoryCache = new MemoryCache();
	/**
	 * Smallest width or height a decoded image may be reduced towards; onCreateView may replace it
	 * from a resource.
	 */
	private int size_limit = 100;

	/**
	 * Built with no looper argument, so messages run on the looper of the thread that constructs
	 * the fragment; message 0 advances the banner.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// show the next entry that has a banner, starting after the current one
				int number = currentBanner + 1;
				ArrayList<AppEntry> list = ourAppEntry.appEntries;
				if (list != null && list.size() != 0) {
					int size = list.size();
					for (int i = 0; i < size; i++) {
						// The modulo wraps the search around the list, e.g. currentBanner 2 with 3
						// entries gives number 3, so i = 0 checks index 0.
						int index = (number + i) % size;
						AppEntry entry = list.get(index);
						if (!TextUtils.isEmpty(entry.urlBanner)) {
							number = index;
							FragmentOurApps.this.entry = entry;
							break;
						}
					}

					// Here entry is the fragment field set in the loop, because the loop's local
					// is out of scope; if no entry has a banner URL, nothing is redrawn.
					if (number != currentBanner && entry != null) {
						currentBanner = number;

						txtBannerName.setVisibility(View.VISIBLE);
						txtBannerName.setText(entry.description);
						if (entry.isBannerLoaded) {
							imgBanner.setImageBitmap(entry.cachedBanner);
						} else {
							loadBitmap(entry, imgBanner, pbWaiting, true);
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1; it closes neither stream.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			// a read that breaks off is passed on, so the caller does not keep a partial file
			throw ex;
		}
	}

	/**
	 * Always returns an object; appEntries is assigned only after every app parses, so any
	 * JSONException leaves it null, and callers treat that as failure. The fields read before the
	 * error keep their values.
	 */
	public static OurAppEntry convertJsonToOurAppEntry(Context context, String jsonResponse) {
		OurAppEntry ouAppEntry = new OurAppEntry();
		ArrayList<AppEntry> appEntries = new ArrayList<AppEntry>();
		if (jsonResponse != null) {
			JSONObject jObj = null;
			try {
				jObj = new JSONObject(jsonResponse);
				ouAppEntry.code = Integer.valueOf(jObj.getString("rescode"));
				ouAppEntry.message = jObj.getString("msg");

				JSONObject objData = jObj.getJSONObject("data");
				ouAppEntry.expTime = objData.getInt("expiration_time");

				JSONArray appData = objData.getJSONArray("apps");

				for (int i = 0; i < appData.length(); i++) {
					JSONObject json_data = appData.getJSONObject(i);
					// Skips the catalogue entry for the running app itself, compared ignoring
					// case.
					if (json_data.getString("pkg").equalsIgnoreCase(context.getPackageName())) {
						continue;
					}
					AppEntry app = new AppEntry();
					app.description = json_data.getString("desc");
					app.name = json_data.getString("title");
					app.pkg = json_data.getString("pkg");
					app.urlImage = json_data.getString("iurl");
					app.urlOpen = json_data.getString("ocurl");
					app.urlBanner = json_data.getString("burl");

					appEntries.add(app);
				}

				ouAppEntry.appEntries = appEntries;
			} catch (JSONException e) {
			}
		}
		return ouAppEntry;
	}

	/**
	 * Decodes in two passes: the first reads only the bounds, the second decodes with a
	 * power-of-two sample size. Any failure, including a missing file or out-of-memory, returns
	 * null.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			int size = 1;
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();
			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			// Halves while both halves stay at or above size_limit; with limit 100 an 800x600
			// image goes 400x300 (size 2), then 200x150 (size 4), then stops because 75 < 100, so
			// it decodes at about 200x150.
			while (true) {
				if (width_tmp / 2 < size_limit || height_tmp / 2 < size_limit)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				size *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = size;
			FileInputStream fis2 = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis2, null, o2);
			fis2.close();
		} catch (Throwable e) {
			e.printStackTrace();
			b = null;
		}
		return b;
	}

	private void displayList() {
		long seed = System.nanoTime();
		// A fresh nanoTime seed gives a different order on each display, so the banner order
		// changes too.
		Collections.shuffle(ourAppEntry.appEntries, new Random(seed));
		OurAppAdapter adapter = new OurAppAdapter(ourAppEntry.appEntries, getActivity());
		lvOurApps.setAdapter(adapter);
		displayNextBanner();
	}

	private void displayNextBanner() {
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * A decodable cached file wins. Otherwise the image is downloaded into that same file and
	 * decoded from it, so the next call finds it on disk.
	 */
	private Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		File f = null;
		OutputStream os = null;
		HttpURLConnection conn = null;
		try {
			f = cachefile.getFile(url);

			// from cache file
			Bitmap b = decodeFile(f);
			if (b != null)
				return b;

			// from web
			URL imageUrl = new URL(url);
			conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			os = new FileOutputStream(f);
			CopyStream(is, os);
			is.close();
			os.close();
			conn.disconnect();
			bitmap = decodeFile(f);
		} catch (Throwable e) {
			e.printStackTrace();
			// a download that broke off is dropped from the cache; its file and connection are let go
			if (os != null) {
				try {
					os.close();
				} catch (IOException ignored) {
				}
				f.delete();
			}
			if (conn != null)
				conn.disconnect();
			// Out-of-memory also empties the in-memory bitmap cache to free space for later loads.
			if (e instanceof OutOfMemoryError)
				memoryCache.clear();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Any failure to query connectivity counts as no network.
	 */
	private boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager conMng = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = conMng.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
		} catch (Throwable ignored) {
		}
		return false;
	}

	/**
	 * Before API 23 (as reported by AnalyticApp.API23) permissions are granted at install, so this
	 * answers true without checking.
	 */
	public static boolean isPermissionGrant(Context context, String permission) {
		if (!AnalyticApp.API23) {
			return true;
		} else {
			if (context == null || TextUtils.isEmpty(permission)) {
				return false;
			}
			return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
		}
	}

	/**
	 * An empty stored value means nothing was saved, so it falls back to a download; parsed data
	 * with a null list shows nothing.
	 */
	private void loadLocal() {
		String value = getActivity().getPreferences(Context.MODE_PRIVATE).getString(OUR_APP_DATA_KEY, "");
		if (value != null && !value.equals("")) {
			ourAppEntry = convertJsonToOurAppEntry(getActivity(), value);
			if (ourAppEntry != null && ourAppEntry.appEntries != null) {
				displayList();
			}
		} else {
			loadNew();
		}
	}

	private void loadNew() {
		GetOurAppsTask task = new GetOurAppsTask();
		task.setCallback(new AppTaskCallBack());
		task.executeParalel();
	}

	/**
	 * Without a network the banner is hidden and nothing is loaded, so the list keeps its
	 * empty-view spinner.
	 */
	private void loadViewListApp() {
		if (isInternetConnected) {
			mLayoutBanner.setVisibility(View.VISIBLE);
			long time = PrefUtils.getLong(getActivity(), EXP_TIME_KEY, 0);
			// Stored time is the expiry moment; earlier than now means the cached JSON is stale.
			if (time < Calendar.getInstance().getTimeInMillis()) {
				loadNew();
			} else {
				loadLocal();
			}
		} else {
			mLayoutBanner.setVisibility(View.GONE);
		}
	}

	/**
	 * No package name means a plain link. An installed package is launched, and an uninstalled one
	 * opens its store page.
	 */
	private void startEntryIntent(AppEntry entry) {
		if (entry != null) {
			if (TextUtils.isEmpty(entry.pkg)) {
				Intents.openUrl(getActivity(), entry.urlOpen);
			} else {
				if (isPackageExisted(entry.pkg)) {
					startActivity(getActivity().getPackageManager().getLaunchIntentForPackage(entry.pkg));
				} else {
					Intents.startMarketAppActivity(getActivity(), entry.pkg);
				}
			}
		}
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Null keys, null bitmaps and keys already present are ignored, so the first bitmap stored
		// for a URL stays.
		if (key != null && bitmap != null && getBitmapFromMemCache(key) == null) {
			memoryCache.put(key, bitmap);
		}
	}

	public void clearCache() {
		try {
			memoryCache.clear();
			cachefile.clear();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return memoryCache.get(key);
	}

	public boolean isPackageExisted(String targetPackage) {
		PackageManager pm = getActivity().getPackageManager();
		try {
			pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * The loaded flags are set before any download starts, so later rebinding of the same entry
	 * reads the memory cache rather than starting a second task.
	 */
	public void loadBitmap(AppEntry entry, ImageView imageview, ProgressBar progress, boolean isBanner) {
		// the view remembers which image it shows now, so a download for a row it showed before leaves it alone
		imageview.setTag(isBanner ? entry.urlBanner : entry.urlImage);
		if (isBanner) {
			if (entry.isBannerLoaded) {
				imageview.setImageBitmap(getBitmapFromMemCache(entry.urlBanner));
				progress.setVisibility(View.GONE);
			} else {
				entry.isBannerLoaded = true;
				loadBitmap(entry.urlBanner, imageview, progress);
			}
		} else {
			if (entry.isIconLoaded) {
				imageview.setImageBitmap(getBitmapFromMemCache(entry.urlImage));
				progress.setVisibility(View.GONE);
			} else {
				entry.isIconLoaded = true;
				loadBitmap(entry.urlImage, imageview, progress);
			}
		}
	}

	/**
	 * The image is blanked before the task starts, so a recycled row does not show the previous
	 * row's picture while waiting.
	 */
	public void loadBitmap(String url, ImageView imageView, ProgressBar mProgress) {
		Bitmap bitmap = getBitmapFromMemCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			mProgress.setVisibility(View.GONE);
		} else {
			imageView.setImageBitmap(null);
			new BitmapWorkerTask(imageView, mProgress).executeParalel(url);
		}
	}

	@Override
	public void onClick(View v) {
		startEntryIntent(entry);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Connectivity is sampled once here; later changes are not seen until the view is
		// recreated or the permission callback reloads.
		isInternetConnected = isNetworkAvailable(getActivity());
		cachefile = new Cachefile(getActivity());

		final View view = inflater.inflate(R.layout.lib_fragment_ourapps, container, false);
		mProgressEmpty = (ProgressBar) view.findViewById(R.id.text_empty_view);
		lvOurApps = (ListView) view.findViewById(R.id.lv_ourapps);
		lvOurApps.setEmptyView(mProgressEmpty);
		lvOurApps.setOnItemClickListener(this);

		mLayoutBanner = view.findViewById(R.id.layout_banner);
		imgBanner = (ImageView) view.findViewById(R.id.img_banner);
		txtBannerName = (TextView) view.findViewById(R.id.text_title);
		pbWaiting = (ProgressBar) view.findViewById(R.id.pb_waiting);

		imgBanner.setOnClickListener(this);
		txtBannerName.setOnClickListener(this);
		// The resource is optional; without it the default of 100 stays.
		try {
			size_limit = getResources().getInteger(R.integer.size_limit);
		} catch (Resources.NotFoundException ignored) {

		}

		loadViewListApp();
		return view;
	}

	@Override
	public void onDestroy() {
		clearCache();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			startEntryIntent((AppEntry) lvOurApps.getAdapter().getItem(position));
		} catch (Throwable ignored) {

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// On request 100 with write storage granted, the file cache is rebuilt and the list is
		// reloaded.
		if (requestCode == 100
				&& isPermissionGrant(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			cachefile = new Cachefile(getActivity());
			loadViewListApp();
		}
	}

	/**
	 * Sends an empty-bodied PUT and returns the body lines joined without separators. Any status
	 * other than 200 gives null, and an IOException reaches the caller. The finally block
	 * disconnects in every case.
	 */
	String send(String url) throws IOException {
		BufferedReader reader = null;
		HttpURLConnection connection = null;
		StringBuilder sb = new StringBuilder();
		URL u = new URL(url);
		try {
			connection = (HttpURLConnection) u.openConnection();
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("PUT");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Length", "0");

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					sb.append(line);
				}
				reader.close();
				connection.disconnect();
				return sb.toString();
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	public class BitmapWorkerTask extends AsyncTaskCompat<String, Void, Bitmap> {
		private ImageView mImageView;
		private ProgressBar mProgress;
		private String mUrl;

		public BitmapWorkerTask(ImageView imageView, ProgressBar progress) {
			super();
			mImageView = imageView;
			mProgress = progress;
		}

		protected Bitmap doInBackground(String... params) {
			// The URL is kept so onPostExecute can check that the view still wants this image.
			final String url = mUrl = params[0];
			final Bitmap bitmap = getBitmap(url);
			addBitmapToMemoryCache(String.valueOf(url), bitmap);
			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {
			try {
				// The view's tag is the URL it shows now; a mismatch means the row was reused for
				// another entry, so the result is dropped.
				if (!mUrl.equals(mImageView.getTag())) {
					return;
				}
				if (result != null) {
					mImageView.setImageBitmap(result);
				}
				mProgress.setVisibility(View.GONE);
				mImageView.setVisibility(View.VISIBLE);
			} catch (Throwable e) {

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
		}
	}

	class OurAppAdapter extends BaseAdapter {
		private ArrayList<AppEntry> entries;
		private Context context;

		public OurAppAdapter(ArrayList<AppEntry> entries, Context context) {
			this.entries = entries;
			this.context = context;
		}

		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions stand in for ids, which stay valid only until the list is reshuffled and
			// rebound.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			AppEntry entry = entries.get(position);
			// A reused row keeps its Holder in its tag, so findViewById runs once per inflated
			// row.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.lib_row_ourapp, null);
				holder = new Holder();
				holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_app_icon);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_app_name);
				holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_app_desc);
				holder.pbWaiting = (ProgressBar) convertView.findViewById(R.id.pb_waiting);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tvName.setText(entry.name);
			holder.tvDescription.setText(Html.fromHtml(entry.description));
			loadBitmap(entry, holder.imgIcon, holder.pbWaiting, false);
			return convertView;
		}

		public class Holder {
			ProgressBar pbWaiting;
			ImageView imgIcon;
			TextView tvName;
			TextView tvDescription;
		}
	}
	private class GetOurAppsTask extends AsyncTaskCompat<Void, Void, OurAppEntry> {
		@Override
		protected OurAppEntry doInBackground(Void... params) {
			OurAppEntry resultData = null;
			try {
				String jsonResponse = send("http://m.appcatalog.example/adapi");
				if (jsonResponse != null) {
					// Writes the shared ourAppEntry from the background thread, before
					// onPostExecute runs.
					ourAppEntry = convertJsonToOurAppEntry(getActivity(), jsonResponse);
					// Only a code of 0 is saved and given a fresh expiry of now plus expTime.
					// Other codes are returned but leave the stored data and expiry unchanged.
					if (ourAppEntry != null && ourAppEntry.code == 0) {
						getActivity().getPreferences(Context.MODE_PRIVATE).edit()
								.putString(OUR_APP_DATA_KEY, jsonResponse.toString()).apply();
						PrefUtils.setLong(getActivity(), EXP_TIME_KEY,
								Calendar.getInstance().getTimeInMillis() + ourAppEntry.expTime);
					}
					resultData = ourAppEntry;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(OurAppEntry result) {
			// A null result, a null list, or code 1 counts as failure; other non-zero codes still
			// reach onSuccessful.
			if (result == null || result.appEntries == null || result.code == 1) {
				if (callback != null)
					callback.onFail();
			} else {
				if (callback != null)
					callback.onSuccessful(result);
				super.onPostExecute(result);
			}
		}
	}

	public static class AppEntry {
		public String description;
		public String name;
		public String pkg;
		public String urlImage;
		public String urlOpen;
		public String urlBanner;
		/**
		 * Set once a load has been started for the entry, not when it finishes.
		 */
		public boolean isIconLoaded = false;
		public boolean isBannerLoaded = false;
		public Bitmap cachedIcon = null;
		public Bitmap cachedBanner = null;
	}

	public static class OurAppEntry {
		public ArrayList<AppEntry> appEntries;
		public int code;
		public String message;
		/**
		 * Added as-is to the current millisecond time to form the stored expiry.
		 */
		public int expTime;
	}

	class AppTaskCallBack implements AsyncTaskCompat.TaskCallBack<OurAppEntry> {
		@Override
		public void onFail() {
			// nothing will fill the list, so its waiting spinner stops
			mProgressEmpty.setVisibility(View.GONE);
		}

		@Override
		public void onSuccessful(OurAppEntry result) {
			// displayList reads the fragment's ourAppEntry, which the task already set, not the
			// result argument.
			displayList();
		}
	}
}
