/*
 * Loads remote images for the SDK's views. Two helpers hand a URL to the ImageLoader library,
 * bound either to an Activity or to the SDK's application context, and add "http:" in front of
 * protocol-relative URLs. A third helper fetches and decodes an image synchronously into a
 * Drawable.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bq4.sdk2.init.KyzhSdk;
import com.zhy.base.imageloader.ImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoaderUtils {

    public static void loadImage(Activity activity, String url, ImageView imageView) {

        // Returning early keeps the loader from binding to an Activity that has already been torn
        // down.
        if (activity.isDestroyed()) {
            // Activity 已銷毀，直接 return
            return;
        }

        if(url==null || url.length()<=0)
            return;

        if(url.charAt(0)=='/')
            ImageLoader.with(activity).load("http:"+url,imageView);
        else
            ImageLoader.with(activity).load(url,imageView);
    }

    public static void loadImageWithAppContext(String url, ImageView imageView) {

        if(url==null || url.length()<=0)
            return;

        if(url.charAt(0)=='/')
            ImageLoader.with(KyzhSdk.appContext).load("http:"+url,imageView);
        else
            ImageLoader.with(KyzhSdk.appContext).load(url,imageView);
    }

    public static Drawable loadDrawable(String imageUrl) {

        Logger.getInstance("ImageUtils").debug("drawableFromUrl: "+imageUrl);

        // A null or empty URL returns null before any connection is opened.
        if(TextUtils.isEmpty(imageUrl)) return null;
        try {
            // The request runs on the caller's thread, and Android forbids network I/O on the main
            // thread, so call this from a background thread.
            HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            return new BitmapDrawable(Resources.getSystem() , bitmap);
        } catch (Exception e) {
            // A malformed URL or an I/O failure is caught here and gives null instead of an
            // exception.
            e.printStackTrace();
            return null;
        }
    }
}
