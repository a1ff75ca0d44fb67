/*
 * Chooses between the wallpaper paths by whether external storage is mounted, and shows a long
 * toast telling the user where the picture went.
 */
package com.mivorio.dev623845.app720479;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

public final class WallpaperHelper {
    /**
     * The chooser path copies the picture to Pictures, so it is preferred where that storage is
     * mounted.
     */
    public static boolean prefersChooser() {
        // Any state other than mounted, read-only included, counts as unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The popup points at the copy in Pictures, which is there only while that storage is mounted.
     */
    public static boolean canShowPopup() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void showPopup(Activity activity) {
        Toast.makeText(activity, R.string.wallpaper_in_gallery, Toast.LENGTH_LONG).show();
    }
}
