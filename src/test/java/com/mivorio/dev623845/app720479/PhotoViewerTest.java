/*
 * Robolectric tests for the photo viewer activity Gallery118872_Content, which is opened with an
 * "index_position" extra just as the photo index sends it. Each test builds the activity through
 * open(), which runs setup and drains the main looper, then inspects pages through the pager
 * adapter's fragment cache. The tests cover the starting page, swiping, the captions toggle and
 * its survival across recreation, sharing a provider copy, setting the photo as wallpaper through
 * MediaStore, and the theme swap. Index i of the three resource arrays and pager position i
 * describe the same photo.
 */
package com.mivorio.dev623845.app720479;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read by position in parallel with titles and captions: a page's file, title and caption all
     * share one index.
     */
    private final String[] files = app.getResources().getStringArray(R.array.Gallery118872_photo_files);
    private final String[] titles = app.getResources().getStringArray(R.array.Gallery118872_photo_titles);
    private final String[] captions = app.getResources().getStringArray(R.array.Gallery118872_photo_captions);

    /** Opens the viewer with the intent that a tap on the index sends. */
    private ActivityController<Gallery118872_Content> open(int position) {
        Intent intent = new Intent(app, Gallery118872_Content.class).putExtra("index_position", position);
        ActivityController<Gallery118872_Content> controller = Robolectric.buildActivity(Gallery118872_Content.class, intent).setup();
        // Tasks posted to the main looper during setup, such as attaching pager fragments, must
        // run before callers read pages.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    private static View page(Gallery118872_Content viewer, int position) {
        // Only positions the adapter has cached can be read; the captions test relies on pages 0
        // and 2 being cached beside page 1.
        return viewer.pagerAdapter.fragmentCache.get(position).get().getView();
    }

    /**
     * Title and caption must share one visibility, View.VISIBLE or View.GONE here.
     */
    private static void assertPage(Gallery118872_Content viewer, int position, String title, String caption, int visibility) {
        TextView titleView = page(viewer, position).findViewById(R.id.title);
        TextView captionView = page(viewer, position).findViewById(R.id.caption);
        assertEquals(title, titleView.getText().toString());
        assertEquals(caption, captionView.getText().toString());
        assertEquals(visibility, titleView.getVisibility());
        assertEquals(visibility, captionView.getVisibility());
    }

    @Test
    public void opensAtTheTappedPhotoDecodedAsArgb8888() throws Exception {
        final Gallery118872_Content viewer = open(1).get();
        assertEquals(1, viewer.pager.getCurrentItem());
        assertPage(viewer, 1, titles[1], captions[1], View.VISIBLE);
        final ImageView photo = page(viewer, 1).findViewById(R.id.photo);
        // The bitmap is set after opening, so the test waits until the drawable is no longer null
        // before checking its config.
        PhotoIndexTest.idleUntil(() -> photo.getDrawable() != null);
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable)photo.getDrawable()).getBitmap().getConfig());

        // With no "index_position" extra, the viewer starts at position 0.
        Gallery118872_Content first = Robolectric.buildActivity(Gallery118872_Content.class).setup().get();
        assertEquals(0, first.pager.getCurrentItem());
    }

    @Test
    public void swipeShowsTheNextPhoto() {
        Gallery118872_Content viewer = open(0).get();
        // The looper is drained after the swipe so page 1 exists before it is checked.
        viewer.pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        assertPage(viewer, 1, titles[1], captions[1], View.VISIBLE);
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery118872_Content> controller = open(1);
        Gallery118872_Content viewer = controller.get();
        // The options menu is built by hand so the click below can find R.id.captions.
        viewer.onCreateOptionsMenu(new RoboMenu(viewer));
        shadowOf(viewer).clickMenuItem(R.id.captions);
        // One click hides title and caption on the current page and on its cached neighbours, and
        // hides the action bar too.
        assertPage(viewer, 1, titles[1], captions[1], View.GONE);
        assertPage(viewer, 0, titles[0], captions[0], View.GONE);
        assertPage(viewer, 2, titles[2], captions[2], View.GONE);
        assertFalse(viewer.getSupportActionBar().isShowing());

        // A second click restores the captions and the action bar.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        shadowOf(getMainLooper()).idle();
        assertPage(viewer, 0, titles[0], captions[0], View.VISIBLE);
        assertTrue(viewer.getSupportActionBar().isShowing());

        // A third click hides the captions again, so the recreated activity must come back at page
        // 1 with them still hidden.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        viewer = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        assertPage(viewer, 1, titles[1], captions[1], View.GONE);
    }

    @Test
    public void shareCopiesThePhotoAndGrantsItsProviderUri() throws Exception {
        Gallery118872_Content viewer = open(2).get();
        viewer.onCreateOptionsMenu(new RoboMenu(viewer));
        // Share runs twice, once from the options menu and once from the photo's context menu, so
        // two started activities are read below.
        shadowOf(viewer).clickMenuItem(R.id.share);
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        page(viewer, 2).findViewById(R.id.photo).createContextMenu(menu);
        // The last context menu item is share, and handling it must return true.
        assertTrue(viewer.onContextItemSelected(menu.getItem(menu.size() - 1)));

        // Each shared copy must match this asset byte for byte.
        byte[] asset = PhotoIndexTest.read(app.getAssets().open(PhotoIndexTest.PHOTO_FOLDER + files[2]));
        for (int i = 0; i < 2; i++) {
            // Each started activity wraps the ACTION_SEND in EXTRA_INTENT.
            Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
            // The URI's last segment names a file directly in the files directory.
            assertTrue(new File(app.getFilesDir(), uri.getLastPathSegment()).isFile());
            assertArrayEquals(asset, PhotoIndexTest.read(app.getContentResolver().openInputStream(uri)));
        }

        // With no folder to copy into, the menu's share starts nothing.
        File filesDir = viewer.getFilesDir();
        // The directory must be empty before delete() can succeed; it is then swapped for a plain
        // file so no copy can be written.
        for (File copy : filesDir.listFiles()) {
            copy.delete();
        }
        assertTrue(filesDir.delete() && filesDir.createNewFile());
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void wallpaperAsksForStorageThenOffersTheCopyAddedToMediaStore() {
        Gallery118872_Content viewer = open(0).get();
        viewer.onCreateOptionsMenu(new RoboMenu(viewer));
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Request code 2 marks the storage request, and the result below answers with the same
        // code.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

        // The shadow grants the permission before the callback, so the viewer's own check sees it
        // as granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        File copy = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "Fireworks Wallpapers/wallpaper.jpg");
        assertTrue(copy.isFile());
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach data is one MediaStore image: stripping the trailing id, as in
        // ".../images/media/42" to ".../images/media", must leave the external content URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), attach.getData().toString().replaceFirst("/\\d+$", ""));
    }

    @Test
    public void unpinnedThemeIsSwappedForThePinnedOne() {
        // The theme the activity ends up with is the pinned style, not the one it would otherwise
        // get.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, open(0).get().getThemeResId());
    }
}
