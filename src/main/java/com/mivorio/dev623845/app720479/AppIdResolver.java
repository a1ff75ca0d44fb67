/*
 * Derives a numeric id from the app's package name, and handles the up button of an activity's
 * options menu.
 */
package com.mivorio.dev623845.app720479;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

public final class AppIdResolver {
    /**
     * The number that the package name ends with, e.g. 720479 for "...app720479"; -1 without one.
     */
    public static int resolve(Context context) {
        String packageName = context.getPackageName();
        // Takes the segment after the last dot and strips its leading non-digits, so "app720479"
        // becomes "720479"; a segment with no digits becomes empty.
        String digits = packageName.substring(packageName.lastIndexOf('.') + 1).replaceFirst("^\\D+", "");
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            // Reached for an empty or non-numeric rest, such as "72a", or for a number too large
            // for an int.
            return -1;
        }
    }

    /**
     * Handles the up button by finishing the activity; other items are left to the caller.
     */
    public static boolean handleOptionsItemSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
