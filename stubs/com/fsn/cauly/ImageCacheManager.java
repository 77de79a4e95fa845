package com.fsn.cauly;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

/**
 * Stand-in for the Cauly SDK's image loader, which is not here and has no network: it logs the
 * image asked for.
 */
public class ImageCacheManager {
    private static ImageCacheManager sInstance;

    public static ImageCacheManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageCacheManager();
        }
        return sInstance;
    }

    /**
     * The view never gets an image here, unlike Cauly, which loads the URL into it.
     */
    public void setImageBitmap(String url, ImageView imageView) {
        Log.d("Cauly", "setImageBitmap " + url);
    }
}
