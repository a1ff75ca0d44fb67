/*
 * start must run before onResourceReady. It records the cache that receives the result and asks
 * Glide for the bitmap with this object as the target. Every result is cached, whichever view it
 * was requested for.
 */
package com.mivorio.dev623845.app720479;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Loads an asset photo through Glide at the view's layout size and caches it. The view shows it
 * only while its tag is still this path, so a view re-bound to another photo is not overwritten.
 */
public class ImageLoadTask extends SimpleTarget<Bitmap> {
    private final ImageView imageView;
    private final String path;
    /**
     * Null until start runs; onResourceReady depends on it.
     */
    private BitmapCache cache;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    final void start(BitmapCache cache) {
        this.cache = cache;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Fixed layout sizes are in pixels; MATCH_PARENT, WRAP_CONTENT or missing params decode at
        // full size.
        int width = layoutParams != null && layoutParams.width > 0 ? layoutParams.width : Target.SIZE_ORIGINAL;
        int height = layoutParams != null && layoutParams.height > 0 ? layoutParams.height : Target.SIZE_ORIGINAL;
        // The application context keeps the request from being tied to the lifecycle of the view's
        // activity or fragment.
        Glide.with(imageView.getContext().getApplicationContext())
                .load("file:///android_asset/" + path)
                .asBitmap()
                .override(width, height)
                .into(this);
    }

    @Override
    public final void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
        cache.put(path, drawable);
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the photo as shown, so a later task for the same path finds
            // no match and leaves the view alone.
            imageView.setTag(null);
        }
    }
}
