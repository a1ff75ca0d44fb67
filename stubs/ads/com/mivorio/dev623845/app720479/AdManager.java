/*
 * Stand-in for the ad service, which is not rebuilt here: no ad is ever served, so each ad
 * container is hidden.
 */
package com.mivorio.dev623845.app720479;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdManager {
    public static void loadAd(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }

    public static void onDashboardCreated() {
    }
}
