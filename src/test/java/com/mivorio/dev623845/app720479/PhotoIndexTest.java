/*
 * Robolectric tests of the Gallery118872 photo index and its parts: thumbnails decoded through
 * Glide, tapping into the viewer, the long-press share and wallpaper actions, the asset content
 * provider, and how ImageLoadTask and BitmapCache handle cached photos and re-bound views. The
 * helpers start the index, reach a thumbnail or long-press item by position, wait for background
 * decoding and read streams in full.
 */
package com.mivorio.dev623845.app720479;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * Asset folder of the gallery's photos; the provider URIs and asset reads below append a file
     * name to it.
     */
    static final String PHOTO_FOLDER = "Gallery118872/gallery_720479_623845_118872/";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Glide decodes on its own threads and posts to the main looper: idle it until done. */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        // Polls every 10 ms and idles the main looper between polls so that Glide's posted
        // callbacks run; fails with "timed out" once the deadline passes.
        long end = SystemClock.uptimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", SystemClock.uptimeMillis() < end);
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4 KB chunks until read returns -1, then closes the stream, so callers get the
        // whole content.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private Gallery118872 startIndex() {
        Gallery118872 index = Robolectric.buildActivity(Gallery118872.class).setup().get();
        // Idling runs the posted layout, so the thumbnails exist as children.
        shadowOf(getMainLooper()).idle();
        return index;
    }

    private ImageView thumbnail(Gallery118872 index, int position) {
        RecyclerView recycler = index.findViewById(R.id.recycler);
        // Children are looked up by position, which assumes every thumbnail is laid out and in
        // adapter order.
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /** The long-press menu of a thumbnail, as its holder builds it. */
    private MenuItem longPressItem(Gallery118872 index, int position, int titleId) {
        // Builds the menu that the holder registers for a long press, without a real touch.
        ContextMenuBuilder menu = new ContextMenuBuilder(index);
        ((RecyclerView)index.findViewById(R.id.recycler)).getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(index.getString(titleId))) {
                return menu.getItem(i);
            }
        }
        // A missing item fails the test and names the title it looked for.
        throw new AssertionError("no item " + index.getString(titleId));
    }

    @Test
    public void indexShowsOneSquareDecodedThumbnailPerPhoto() throws Exception {
        final Gallery118872 index = startIndex();
        final int count = app.getResources().getStringArray(R.array.Gallery118872_photo_index_files).length;
        // One child for each entry of the index file list.
        assertEquals(count, ((RecyclerView)index.findViewById(R.id.recycler)).getChildCount());
        // Waits until every thumbnail has a drawable, since each decode finishes on Glide's
        // threads.
        idleUntil(() -> {
            for (int i = 0; i < count; i++) {
                if (thumbnail(index, i).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        for (int i = 0; i < count; i++) {
            ImageView thumbnail = thumbnail(index, i);
            // Equal sides show the thumbnails are laid out square.
            assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
            assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
            // A null tag shows that ImageLoadTask delivered each bitmap into the view that asked
            // for it.
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void tapOpensTheViewerAtThatPosition() {
        Gallery118872 index = startIndex();
        ((RecyclerView)index.findViewById(R.id.recycler)).getChildAt(2).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery118872_Content.class.getName(), intent.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from any real position.
        assertEquals(2, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressShareSendsTheProviderUri() {
        Gallery118872 index = startIndex();
        // True means the index handled the share item.
        assertTrue(index.onContextItemSelected(longPressItem(index, 1, R.string.photo_context_menu_share)));
        Intent chooser = shadowOf(index).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        String file = app.getResources().getStringArray(R.array.Gallery118872_photo_files)[1];
        // Position 1 shares entry 1 of the photo file list, addressed through the
        // FileAssetProvider authority under the photo folder.
        assertEquals(Uri.parse("content://com.mivorio.dev623845.app720479.provider.FileAssetProvider/" + PHOTO_FOLDER + file),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperAsksForStorageThenCopiesThePictureAndOffersIt() {
        Gallery118872 index = startIndex();
        ShadowActivity shadow = shadowOf(index);
        // Forcing the rationale makes the first selection explain itself before asking for
        // permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        MenuItem wallpaper = longPressItem(index, 0, R.string.photo_context_menu_wallpaper);
        assertTrue(index.onContextItemSelected(wallpaper));
        // No permission is requested until the user accepts the rationale dialog.
        assertNull(shadow.getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog)ShadowDialog.getLatestDialog();
        // Accepting the dialog leads to the request for write access checked below; idling lets
        // any posted work run first.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered under request code 2; after it and one more selection, the copy
        // goes ahead.
        index.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        index.onContextItemSelected(wallpaper);

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fireworks Wallpapers");
        // Both wallpaper.jpg and wallpaper1.jpg exist afterwards, so a second copy takes a
        // numbered name instead of replacing the first.
        assertTrue(new File(folder, "wallpaper.jpg").isFile());
        assertTrue(new File(folder, "wallpaper1.jpg").isFile());
        Intent chooser = shadow.getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The copy is offered through a chooser that wraps ATTACH_DATA with the picture's URI as
        // its data.
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertNotNull(attach.getData());
    }

    @Test
    public void wallpaperFallbackToastsOncePerChange() throws Exception {
        Gallery118872 index = startIndex();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent that no activity handles throws, as it
        // would on a device without a handler.
        shadowOf(app).checkActivities(true);
        // Unmounted storage rules out the chooser and popup paths that WallpaperHelper gates.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        index.onContextItemSelected(longPressItem(index, 0, R.string.photo_context_menu_wallpaper));
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts must produce only a single success toast.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assetProviderServesPhotosAndRefusesMissingOnes() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        String file = app.getResources().getStringArray(R.array.Gallery118872_photo_files)[0];
        // Addresses the first photo through the provider; the expected bytes come straight from
        // the assets.
        Uri uri = Uri.parse("content://com.mivorio.dev623845.app720479.provider.FileAssetProvider/" + PHOTO_FOLDER + file);
        byte[] asset = read(app.getAssets().open(PHOTO_FOLDER + file));

        Cursor cursor = resolver.query(uri, null, null, null, null);
        // The metadata query returns one row holding the file name and its byte length.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(file, cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", resolver.getType(uri));
        assertArrayEquals(asset, read(resolver.openInputStream(uri)));
        assertArrayEquals(asset, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));

        Uri missing = Uri.parse("content://com.mivorio.dev623845.app720479.provider.FileAssetProvider/" + PHOTO_FOLDER + "missing.jpg");
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The message is the unable_to_open_file string formatted with the missing URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void cachedPhotoStartsNoNewLoadAndLoadSkipsReboundViews() throws Exception {
        final String path = PHOTO_FOLDER + app.getResources().getStringArray(R.array.Gallery118872_photo_files)[2];
        final ImageView waiting = new ImageView(app);
        waiting.setTag(path);
        ImageView rebound = new ImageView(app);
        // This view was re-bound to another photo before the load finished.
        rebound.setTag(PHOTO_FOLDER + "other.jpg");
        BitmapCache cache = BitmapCache.getInstance(app);
        new ImageLoadTask(waiting, path).start(cache);
        // Both tasks load the same path into the shared cache; only the view still tagged with
        // that path receives the bitmap.
        new ImageLoadTask(rebound, path).start(cache);
        idleUntil(() -> waiting.getDrawable() != null);
        // Delivery clears the tag of the view that got its photo.
        assertNull(waiting.getTag());
        assertNull(rebound.getDrawable());
        // The re-bound view keeps its own tag and gets no drawable.
        assertEquals(PHOTO_FOLDER + "other.jpg", rebound.getTag());

        ImageView untouched = new ImageView(app);
        untouched.setTag(path);
        // The path is cached by now, so loadDrawable returns the drawable and starts no task.
        assertNotNull(cache.loadDrawable(path, new ImageLoadTask(untouched, path)));
        shadowOf(getMainLooper()).idle();
        // The view still has no drawable after idling, so no load ran, and loadDrawable itself
        // never touches the view.
        assertNull(untouched.getDrawable());
    }
}
