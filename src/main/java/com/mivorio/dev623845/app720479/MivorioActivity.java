/*
 * Base activity: onCreate applies the manifest theme, and setupContentView, which subclasses call
 * after onCreate, builds the screen from the subclass hooks. It works in a fixed order: fullscreen
 * flag, layout, title, action bar visibility, then ads.
 */
package com.mivorio.dev623845.app720479;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * Base of every screen: applies the manifest's theme and lays the screen out through the hooks
 * that each screen overrides.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    public static class AdPolicy {
        /**
         * An ad shows unless the screen's ad type is "none".
         */
        public boolean isEnabled(Context context, String adType) {
            return !"none".equals(adType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be in place before super.onCreate builds the window from it, or it
        // would not style the action bar.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    /**
     * The theme that the manifest gives this activity, or the application's when it gives none.
     * Public, as the framework's own ContextThemeWrapper.getThemeResId() that it overrides is.
     */
    public int getThemeResId() {
        try {
            // ActivityInfo.getThemeResource already falls back to the application's theme; the
            // catch covers a component that the package manager cannot find.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return R.style.AppTheme;
        }
    }

    protected boolean isFullscreen() {
        return true;
    }

    protected boolean showsToolbar() {
        return false;
    }

    protected abstract String getTitleText();

    protected abstract boolean isAdsEnabled();

    protected abstract void setLayout();

    protected abstract String getActivityName();

    public abstract String[] getActivityClasses();

    public void setupAds() {
    }

    protected void setupContentView() {
        if (isFullscreen()) {
            // Set before setLayout so the window is already fullscreen when the content is
            // attached.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setLayout();
        setTitle(getTitleText());
        // Null when the theme has no action bar, hence the check.
        ActionBar actionBar = getSupportActionBar();
        if (!showsToolbar() && actionBar != null) {
            actionBar.hide();
        }
        // The default setupAds does nothing, so showing ads needs an override as well.
        if (isAdsEnabled()) {
            setupAds();
        }
    }
}
