/*
 * Configures the first dashboard screen. Its dashboard and activity lists come from string-array
 * resources, and its hooks keep the action bar shown, set the title to the app name and turn ads
 * off.
 */
package com.mivorio.dev623845.app720479;

/**
 * The launcher: the app's first dashboard.
 */
public class Dashboard000 extends DashboardActivity {
    /**
     * Shared by every instance; its ad type "none" makes isAdsEnabled false, so setupContentView
     * never calls setupAds here.
     */
    private static MivorioActivity.AdPolicy adPolicy = new MivorioActivity.AdPolicy();

    @Override
    protected String[] getDashboardClassNames() {
        return getResources().getStringArray(R.array.dashboard_classes);
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean showsContentAd() {
        return false;
    }

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean showsToolbar() {
        // True keeps MivorioActivity.setupContentView from hiding the action bar.
        return true;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isAdsEnabled() {
        return adPolicy.isEnabled(this, "none");
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected String getActivityName() {
        return "Dashboard";
    }
}
