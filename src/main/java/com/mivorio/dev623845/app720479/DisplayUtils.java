/*
 * Reads the display facts that lay out the grids: the upright width and whether columns should be
 * fitted.
 */
package com.mivorio.dev623845.app720479;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtils {
    /**
     * The display's width when upright: the shorter side, so a wider list gets more columns.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080×1920 display gives 1080 in either orientation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean shouldFitColumns(Context context) {
        return context.getResources().getBoolean(R.bool.fit_columns);
    }
}
