/*
 * Base activity for dashboard screens. Two abstract methods let each subclass choose whether to
 * hide the action bar and whether to load a content ad. When the bar stays visible, it works out
 * the screen's position in the list of dashboard class names. It also adds a share action to the
 * options menu and clears background image drawables on destroy.
 */
package com.mivorio.dev623845.app720479;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity  extends MivorioRecyclerActivity {
    /**
     * Stays -1 when the action bar is hidden or when no dashboard name matches this class.
     */
    int dashboardIndex;
    private ImageView backgroundImage;

    public DashboardActivity() {
        dashboardIndex = -1;
    }

    protected abstract boolean showsContentAd();

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null) {
                actionBar.hide();
            }
        }
        else if(dashboardIndex == -1) {
            // Each entry is matched with the package name prepended. For example, package a.b and
            // entry "Home" match class a.b.Home. The first match wins and stops the scan.
            String[] dashboards = getDashboardClassNames();
            String fullActivityName = getClass().getName();
            String dashboardClassNamePrefix = getPackageName() + '.';
            dashboardIndex = -1;
            int i = 0;
            for(int len = dashboards.length; i < len; ++i) {
                String dashboardClassName = dashboards[i];
                if(fullActivityName.equals(dashboardClassNamePrefix + dashboardClassName)) {
                    dashboardIndex = i;
                    break;
                }
            }
        }

        // The ad goes into contentAdLayout only when the subclass opts in.
        // AdManager.onDashboardCreated is notified on every create either way.
        if(showsContentAd()) {
            LinearLayout layoutView = findViewById(R.id.contentAdLayout);
            AdManager.loadAd(this, layoutView, AdSettings.Placement.CONTENT);
        }
        AdManager.onDashboardCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if(menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after the menu is inflated. Its id R.id.share is what
        // onOptionsItemSelected checks for.
        MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if(menuItem != null) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        super.onDestroy();

        // Clears both the image and background drawables so the view stops referencing them.
        if(backgroundImage != null){
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);

            backgroundImage = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items go to AppIdResolver first, and fall through to super only when it reports
        // the item as not handled.
        if(!(item.getItemId() == R.id.share) ) {
            if (!AppIdResolver.handleOptionsItemSelected(this, item)) {
                return super.onOptionsItemSelected(item);
            } else {
                return true;
            }
        }
        else{
            Intent shareIntent = PlatformCheck.createShareIntent(this);
            startActivity(shareIntent);
            return true;
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected abstract boolean shouldHideActionBar();
}
