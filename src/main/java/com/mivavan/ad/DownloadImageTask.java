/*
 * Downloads one icon image in the background, shows it in an ImageView and stores it in the icon
 * cache under the given package name.
 */
package com.mivavan.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView bmImage;
    Context ctx;
    String pkg;

    public DownloadImageTask(Context ctx, ImageView bmImage, String pkg) {
        this.ctx = ctx;
        this.bmImage = bmImage;
        this.pkg = pkg;
    }

    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is used; any failure, including a stream that does not decode, yields
        // null.
        String urldisplay = urls[0];
        Bitmap icon = null;
        try {
            InputStream in = new URL(urldisplay).openStream();
            try {
                icon = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Throwable e) {
        }
        return icon;
    }

    protected void onPostExecute(Bitmap result) {
        // Runs on the UI thread and sets the result even when it is null, which clears the view.
        bmImage.setImageBitmap(result);
        // Only cache a successfully downloaded image
        if (result != null) {
            MistUtils.saveImageCache(ctx, result, pkg);
        }
    }
}
