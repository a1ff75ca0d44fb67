/*
 * Robolectric tests of the launcher dashboard: its title, action bar and button list, the share
 * menu, the landscape grid and detaching list, dashboard indexing, the ad policy and the id read
 * from the package name. Each screen test starts the launcher the way the manifest declares it.
 */
package com.mivorio.dev623845.app720479;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private DashboardActivity startLauncher() throws Exception {
        // The launcher class is read from the manifest's launch intent rather than named, so a
        // different launcher still gets tested.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends DashboardActivity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(DashboardActivity.class);
        // setup runs create, start, post-create, resume and visible; idling the main looper then
        // runs the posted layout and binding work.
        DashboardActivity dashboard = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(getMainLooper()).idle();
        return dashboard;
    }

    @Test
    public void launcherShowsOneButtonPerScreenAndStartsIt() throws Exception {
        DashboardActivity dashboard = startLauncher();
        assertEquals(app.getString(R.string.app_name), dashboard.getTitle().toString());
        // Dashboard000 keeps its toolbar, so setupContentView left the action bar showing.
        assertTrue(dashboard.getSupportActionBar().isShowing());

        RecyclerView recycler = dashboard.findViewById(R.id.recycler);
        // Every entry is laid out as a child, which holds only while all the buttons fit on
        // screen.
        assertEquals(app.getResources().getStringArray(R.array.activity_000_classes).length, recycler.getChildCount());
        Button button = (Button)recycler.getChildAt(0);
        // The button text is the manifest label of the first listed activity.
        assertEquals(app.getString(R.string.Gallery118872_activity_title), button.getText().toString());

        button.performClick();
        // Robolectric records the started intent instead of launching it.
        assertEquals(Gallery118872.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareMenuSendsTheStorePage() throws Exception {
        DashboardActivity dashboard = startLauncher();
        // The options menu is built by hand with a RoboMenu before the share item is clicked.
        dashboard.onCreateOptionsMenu(new RoboMenu(dashboard));
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));

        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Robolectric's manufacturer is not Amazon, so the Google Play page is expected.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeGridFitsMoreColumnsAndDetachedListDropsItsAdapter() throws Exception {
        DashboardActivity dashboard = startLauncher();
        RecyclerView recycler = dashboard.findViewById(R.id.recycler);
        ColumnGridLayoutManager manager = (ColumnGridLayoutManager)recycler.getLayoutManager();
        // In landscape the recycler is wider than the upright width that DisplayUtils reports, and
        // the grid has three columns; computeSpanCount(2) agrees with the current count.
        assertTrue(recycler.getWidth() > DisplayUtils.getScreenWidth(dashboard));
        assertEquals(3, manager.getSpanCount());
        assertEquals(manager.getSpanCount(), manager.computeSpanCount(2));

        ((ViewGroup)recycler.getParent()).removeView(recycler);
        // Taking the list out of its parent detaches it, and the list is expected to drop its
        // adapter then.
        assertNull(recycler.getAdapter());
    }

    @Test
    public void spanCountWaitsForLayoutThenKeepsTheScreenColumns() {
        // A bare RecyclerView is never attached to a window, so only the explicit
        // onAttachedToWindow and layout calls drive the manager.
        RecyclerView recycler = new RecyclerView(app);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(app, 2);
        recycler.setLayoutManager(manager);
        manager.onAttachedToWindow(recycler);
        // With no width yet, the default of two columns stays.
        assertEquals(2, manager.computeSpanCount(2));

        int screenWidth = DisplayUtils.getScreenWidth(app);
        recycler.layout(0, 0, screenWidth, 400);
        // At exactly the upright screen width the count stays at two as well.
        assertEquals(2, manager.computeSpanCount(2));
    }

    @Test
    public void dashboardIndexMatchesOnlyListedClasses() throws Exception {
        // The launcher is entry 0 of the dashboard list; a subclass that the list does not name
        // gets -1, so it does not inherit its parent's index.
        assertEquals(0, startLauncher().dashboardIndex);
        assertEquals(-1, Robolectric.buildActivity(UnlistedDashboard.class).setup().get().dashboardIndex);
    }

    @Test
    public void adsAreOffOnlyForTheNoneType() {
        MivorioActivity.AdPolicy policy = new MivorioActivity.AdPolicy();
        assertFalse(policy.isEnabled(app, "none"));
        // Any type other than "none", such as "banner", turns ads on.
        assertTrue(policy.isEnabled(app, "banner"));
    }

    @Test
    public void appIdIsTheNumberThatThePackageEndsWith() {
        // Expects the number at the end of the test package name.
        assertEquals(720479, AppIdResolver.resolve(app));
    }

    /**
     * Static so that Robolectric can create it without an outer instance; it behaves like
     * Dashboard000 under a different class name.
     */
    public static class UnlistedDashboard extends Dashboard000 {
    }
}
