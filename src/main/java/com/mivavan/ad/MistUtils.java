/*
 * Static helpers for the app-ad feature: a network check, a JSON list cached as the file
 * appAdsCache in the app's files directory, icon images cached per package name in the cache
 * directory, and random selection from the list.
 */
package com.mivavan.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v7.AppAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class MistUtils {
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no active network or it is not connected.
        if (conMgr.getActiveNetworkInfo() == null || !conMgr.getActiveNetworkInfo().isConnected()) {
            return false;
        }
        return true;
    }

    public static boolean checkCacheFileExist(Context context) {
        File jsonCache = new File(context.getFilesDir().getPath() + "/" + "appAdsCache");
        return jsonCache.exists();
    }

    public static void saveJsonCache(Context context, String json) {
        FileOutputStream fos;
        try {
            // MODE_PRIVATE replaces any previous contents. The file name matches the one
            // checkCacheFileExist and readJsonCache look for.
            fos = context.openFileOutput("appAdsCache", Context.MODE_PRIVATE);
            fos.write(json.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or unreadable file is printed and yields the text read so far, which is an empty
     * string if nothing was read. Each line gets a trailing newline.
     */
    public static String readJsonCache(Context context) {
        String path = context.getFilesDir().getPath() + "/" + "appAdsCache";
        File file = new File(path);
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    public static File createImageCacheFolder(Context context) {
        // Nothing is created here; icons are stored directly in the app's cache directory.
        return context.getCacheDir();
    }

    /**
     * Deletes every file in the cache directory, not only icon files.
     */
    public static void clearImageCache(Context context) {
        File folder = createImageCacheFolder(context);

        if (folder.exists()) {
            String[] children = folder.list();
            for (int i = 0;i<children.length;i++) {
                new File(folder, children[i]).delete();
            }
        }
    }

    private static File getImageCacheFile(Context context, String pkg) {
        File folder = createImageCacheFolder(context);
        File file = new File(folder, pkg);
        // Returns null when the package name resolves outside the cache folder, such as a name
        // with ../ segments, or when paths cannot be resolved. Callers treat null as not cached,
        // skip saving, or return a null path.
        try {
            String base = folder.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean checkImageCacheExist(Context c, String pkgName) {
        File imageCache = getImageCacheFile(c, pkgName);
        return imageCache != null && imageCache.exists();
    }

    public static void saveImageCache(Context context, Bitmap bitmap, String pkg) {
        File file = getImageCacheFile(context, pkg);
        if (file == null) {
            return;
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static String getImageCachePath(Context context, String pkg) {
        File file = getImageCacheFile(context, pkg);
        return file == null ? null : file.getAbsolutePath();
    }

    public static AppAd randomAppAds(ArrayList<AppAd> listApps) {
        Random r = new Random();
        // The list must not be empty, since Random.nextInt(0) throws; loadIconAppAds checks the
        // size first.
        return listApps.get(r.nextInt(listApps.size()));
    }
}
