/*
 * Sets the placeholder resource at once; then, when the URL is non-empty, it downloads and decodes
 * the image on a new thread. The bitmap is posted to the main handler because views may only be
 * changed on that thread. Each call starts its own thread, and nothing cancels it.
 */
package org.elvatro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import ir.garlenix.android.ApplicationLoader;

/**
 * Shows an image resource at once and, when a URL is given, the image at that URL once loaded.
 */
public class ImageLoader {
    public static void load(Context context, ImageView imageView, String url, int resId) {
        imageView.setImageResource(resId);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Data that cannot be decoded gives null, which leaves the placeholder in place.
                if (bitmap != null) {
                    ApplicationLoader.mainHandler.post(() -> imageView.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                Log.w("ImageLoader", "keeps the placeholder of " + url, e);
            }
        }).start();
    }
}
