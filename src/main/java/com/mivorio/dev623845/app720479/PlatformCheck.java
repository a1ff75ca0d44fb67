/*
 * Tells Amazon devices from others by the build's manufacturer, and builds a chooser for sharing
 * the app's store page.
 */
package com.mivorio.dev623845.app720479;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The store platform the app runs on: Amazon's devices, or the others with Google Play.
 */
public final class PlatformCheck {
    private static boolean isAmazon() {
        // The match ignores case, so "AMAZON" or "amazon" also count.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isWallpaperDisabled() {
        return isAmazon();
    }

    public static Intent createShareIntent(Activity activity) {
        String storePage = isAmazon() ? "https://www.amazon.com/gp/mas/dl/android?p=" : "https://play.google.com/store/apps/details?id=";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The link is the store's page prefix followed by the package name; under Robolectric the
        // test expects the Google Play form.
        shareIntent.putExtra(Intent.EXTRA_TEXT, storePage + activity.getPackageName());
        return Intent.createChooser(shareIntent, activity.getString(R.string.share_using));
    }
}
