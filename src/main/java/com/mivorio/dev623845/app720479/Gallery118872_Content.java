/*
 * Shows a swipeable gallery of photos bundled as app assets. File names, titles and captions come
 * from three parallel string-array resources, indexed by page position. onCreate connects a
 * ViewPager to PhotoPagerAdapter, which builds one PhotoViewerFragment per position and keeps weak
 * references to live fragments so that caption visibility can be pushed to them when the options
 * menu toggles captions or the pager scrolls. The menus lead to sharing, which copies the current
 * asset into app-private storage and exposes it through a file provider. They also lead to setting
 * a wallpaper: the code checks storage permission, exports the image to a public Pictures
 * subfolder, resolves a media-store URI and offers an attach-data chooser, falling back to
 * WallpaperManager. The captionsShown flag is kept across recreation under "CaptionState", and
 * wallpaperPending links the direct WallpaperManager path to the receiver that shows the success
 * toast.
 */
package com.mivorio.dev623845.app720479;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the pager's page-change listener in onCreate, so the scroll and selection
 * callbacks at the end keep caption state in step with the pages.
 */
public class Gallery118872_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int pendingIndex = -1;
    /**
     * When true, onCreate opens the gallery at the page given by the "index_position" intent
     * extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Computed once, when the activity is constructed; it gates the wallpaper menu entries and
     * setWallpaper itself.
     */
    private boolean wallpaperEnabled = !PlatformCheck.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Final, so the same instance is registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before WallpaperManager.setStream and reset on IOException, so only
     * wallpaper changes started here lead to the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Only a default; onCreate and onRestoreInstanceState overwrite it.
     */
    private boolean captionsShown = captionsEnabled;
    /**
     * Null until onCreate fetches it; the adapter passes it to each fragment it builds.
     */
    private BitmapCache bitmapCache = null;
    /**
     * Used as the request code when the rationale dialog asks for permission;
     * onRequestPermissionsResult matches the literal 2.
     */
    private int permissionRequestCode;

    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // The flag is cleared after the toast, so later wallpaper changes made elsewhere show
            // no message.
            if (Gallery118872_Content.this.wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery118872_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * As a state adapter, it lets fragments far from the current page be destroyed, so the
     * activity reaches live fragments only through fragmentCache.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Maps page position to the last fragment instantiated there. The references are weak and
         * are cleared rather than removed, so a lookup can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final Fragment getItem(int position)
        {
            PhotoViewerFragment fragment = null;
            Resources resources = Gallery118872_Content.this.getResources();
            if (resources != null)
            {
                // The three arrays are read by the same position, so the title and caption arrays
                // need at least as many entries as the file array that getCount uses.
                String[] fileList = resources.getStringArray(R.array.Gallery118872_photo_files);
                String[] titleList = resources.getStringArray(R.array.Gallery118872_photo_titles);
                String[] captionList = resources.getStringArray(R.array.Gallery118872_photo_captions);
                if ((fileList != null) && (titleList != null) && (captionList != null)) {
                    // Builds the same asset path that getAssetPath returns, so the viewer and the
                    // share and wallpaper code point at the same file.
                    fragment = PhotoViewerFragment.newInstance("Gallery118872/gallery_720479_623845_118872/" + fileList[position], titleList[position], captionList[position], Gallery118872_Content.this.captionsShown, Gallery118872_Content.this.bitmapCache);
                }
            }
            return fragment;
        }

        @Override
        public final int getCount()
        {
            // The page count comes from the file array alone.
            return Gallery118872_Content.this.getResources().getStringArray(R.array.Gallery118872_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int position)
        {
            // The superclass returns the fragment already attached for this position if there is
            // one, otherwise a new one from getItem. Recording it here therefore also covers calls
            // made through updateFragmentState.
            Object obj = super.instantiateItem(viewGroup, position);
            if (obj != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
                WeakReference<Fragment> fragmentRef = fragmentCache.get(position);
                // Clears the previous reference for this slot before it is replaced.
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentCache.put(position, new WeakReference<>(fragment));
            }
            return obj;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int position, Object obj)
        {
            super.destroyItem(viewGroup, position, obj);
            // The map key stays in place; only the referent is dropped, so the captions loop in
            // onOptionsItemSelected skips this position.
            WeakReference<Fragment> fragmentRef = fragmentCache.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }
    }

    private static MivorioActivity.AdPolicy adPolicy = new MivorioActivity.AdPolicy();

    @Override
    public final int getThemeResId()
    {
        // Unpinned theme variants are swapped for their pinned counterparts; any other theme is
        // returned unchanged.
        int themeId = super.getThemeResId();
        if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeId = R.style.DetailOverrides_PinnedNoImage;
        }
        return themeId;
    }

    @Override
    protected final boolean showsToolbar()
    {
        return true;
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.Gallery118872_activity_title);
    }

    @Override
    protected final boolean isAdsEnabled()
    {
        // adPolicy is static, so all instances of this activity share one policy object.
        return adPolicy.isEnabled(this, "none");
    }

    @Override
    protected final void setLayout()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final String getActivityName()
    {
        return "Photo";
    }

    @Override
    public final String[] getActivityClasses()
    {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public final void setupAds()
    {
        super.setupAds();
        // Loads the content-placement ad into contentAdLayout. onCreate also loads one into the
        // same view.
        AdManager.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    /**
     * Returns null when sharing is off, when the index has no asset, or when anything in the copy
     * or URI step throws. Otherwise it returns an ACTION_SEND intent whose stream is a provider
     * URI for a fresh private copy of the asset.
     */
    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String assetPath = getAssetPath(index);
            if (assetPath != "") {
                // The extension keeps its dot, so an asset "sunset.jpg" is copied to "<current
                // millis>.jpg" inside getFilesDir.
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                String filename = String.valueOf(System.currentTimeMillis()) + extension;
                File localFile = new File(getFilesDir(), filename);
                try (InputStream myInput = getAssets().open(assetPath);
                        FileOutputStream myOutput = new FileOutputStream(localFile)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    // Copies in 1024-byte chunks until read reports no more bytes.
                    while ((length = myInput.read(buffer, 0, 1024)) > 0) {
                        myOutput.write(buffer, 0, length);
                    }

                    // The authority is the package name plus ".provider"; the file has to sit in a
                    // directory that provider exposes.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", localFile);
                    // Lets the receiving app read the content URI without holding any storage
                    // permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (Exception e) {
                    return null;
                }
                return shareIntent;
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using; a null share intent gives a null
     * result.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns an empty string as the "no asset" marker for a negative index, an index at or past
     * the array length, or an empty entry.
     */
    private String getAssetPath(int index) {
        String[] fileList = getResources().getStringArray(R.array.Gallery118872_photo_files);
        if ((index < 0) || (index >= fileList.length) || (fileList[index] == "")) {
            return "";
        }
        return "Gallery118872/gallery_720479_623845_118872/" + fileList[index];
    }

    private Uri exportImageToPictures(int index, boolean isWallpaper) {
        String assetPath = getAssetPath(index);
        File outputFile = null;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                String extension = filename.substring(filename.lastIndexOf("."));
                // For a wallpaper, the base name becomes "wallpaper" and the extension is kept.
                // For example, ".../sunset.png" gives "wallpaper.png", or "wallpaper1.png" if that
                // name is taken.
                if (isWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (filename == null || "".equals(filename)) {
                    filename = "image";
                    extension = ".jpg";
                }
                File outDir;
                // From API 8 the public Pictures directory comes from the platform; older builds
                // assemble the same path under external storage by hand.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Fireworks Wallpapers");
                } else {
                    outDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Fireworks Wallpapers");
                }

                if(!outDir.exists()) {
                    outDir.mkdirs();
                }

                String outputFilename = outDir.getAbsolutePath();
                if (outputFilename != null) {
                    outputFilename = uniqueFileUri( outputFilename, filename, extension );
                }
                Uri outputUri;
                if (outputFilename != null) {
                    outputUri = Uri.parse( outputFilename );
                    if (outputUri != null) {
                        outputFile = new File( outputUri.getPath() );
                    }
                } else {
                    outputUri = null;
                }

                if (outputFile != null) {
                    try {
                        // Opens the asset through a file descriptor and streams it into the target
                        // file.
                        copyStream(getResources().getAssets().openFd(assetPath), outputFile);
                        // The scan broadcast asks the media scanner to index the new file so
                        // gallery apps and the media store can see it.
                        final Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                        sendBroadcast(mediaScannerIntent);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                return outputUri;
            }
        }
        return null;
    }

    /**
     * Copies the asset into outputFile in 8 KB buffered chunks until read returns -1. Errors are
     * printed and rethrown, and the finally block closes the input and then the output.
     */
    private static void copyStream(AssetFileDescriptor afd, File outputFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(afd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outputFile));
            int bytesRead;
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    private static String uniqueFileUri(String fullPath, String newFileName, String fileExt) {
        String uniqueFileName = newFileName + fileExt;
        File file = new File(fullPath, uniqueFileName);
        int uniqueNumber = 0;
        while (file.exists()) {
            uniqueFileName = newFileName + (++uniqueNumber) + fileExt;
            file = new File(fullPath, uniqueFileName);
        }
        return "file://" + fullPath + File.separator + uniqueFileName;
    }

    /**
     * With write-storage permission already granted, it sets the current page as wallpaper at
     * once. Otherwise it requests the permission, showing a rationale dialog first when the system
     * asks for one, and onRequestPermissionsResult finishes the job.
     */
    private void checkPermissionAndSetWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(Gallery118872_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener okListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // OK and Cancel share this listener; only OK asks for the
                                // permission, and Cancel just closes the dialog.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery118872_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            }
                        };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }  else {
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * On API 9 and up, or when WallpaperHelper prefers a chooser, it exports the image, finds or
     * creates a media-store row for it and offers an ACTION_ATTACH_DATA chooser. Older builds
     * stream the asset straight into WallpaperManager.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.prefersChooser()) {
                if (wallpaperEnabled) {
                    String assetPath = getAssetPath(index);
                    if (assetPath == "") {
                        return;
                    }
                    // wallpaperEnabled is true on this path, so the export always uses the
                    // "wallpaper" base name.
                    Uri uri = exportImageToPictures(index, wallpaperEnabled);
                    File imagePath = new File(uri.getPath());
                    String fullPath = imagePath.getAbsolutePath();
                    // Looks up the media-store row whose DATA column equals the exported file's
                    // absolute path.
                    Cursor cursor = getContentResolver().query(
                            Media.EXTERNAL_CONTENT_URI,
                            new String[] { Media._ID },
                            Media.DATA + "=? ",
                            new String[] { fullPath }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // An existing row's _ID is appended to the images URI; for example, id 42
                        // gives ".../images/media/42".
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (imagePath.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(Media.DATA, fullPath);
                        uri = getContentResolver().insert(
                                Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        uri = null;
                    }
                    // Closed after either branch, once the id has been read.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        setWallpaperIntent.setDataAndType(uri, "image/*");
                        setWallpaperIntent.putExtra("mimeType", "image/*");
                        // Lets the chosen app read and write the media-store entry.
                        setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(setWallpaperIntent,
                                getString(R.string.set_as_chooser_title));
                        // The chooser is started in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // With no app to handle the chooser, WallpaperHelper's popup is shown
                            // when it can be; otherwise the asset is streamed into
                            // WallpaperManager directly.
                            if (WallpaperHelper.canShowPopup()) {
                                WallpaperHelper.showPopup(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            // Set before setStream so the receiver finds it true
                                            // when the wallpaper-changed broadcast comes in.
                                            wallpaperPending = true;
                                            InputStream is = getResources().getAssets()
                                                    .open(assetPath);
                                            WallpaperManager.getInstance(this).setStream(is);
                                            is.close();
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e1) {
                                }
                            }
                        }
                    }
                }
            } else {
                String assetPath = getAssetPath(index);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager.getInstance(this).setStream(is);
                        is.close();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // An index of -1 hands the item to the superclass.
        int index = pager.getCurrentItem();
        if (index == -1) {
            return super.onContextItemSelected(item);
        }
        // Group ids match the ones onCreateContextMenu adds: 1 sets the wallpaper and 3 shares.
        // Group 2 is consumed with no action.
        switch (item.getGroupId()) {
            case 1:
                if (!wallpaperEnabled) {
                    break;
                }
                checkPermissionAndSetWallpaper();
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareChooser = createShareChooser(index);
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Pushes caption visibility to the fragment at one position, creating or fetching it through
     * instantiateItem. The bounds checks matter because onPageScrolled also passes position + 1,
     * which on the last page is past the end.
     */
    private void updateFragmentState(int fragmentIndex, boolean captionsShown, boolean pinSystemUI) {
        if (fragmentIndex >= 0) {
            if (fragmentIndex < pagerAdapter.getCount()) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, fragmentIndex);
                if (fragment != null) {
                    fragment.setCaptionsVisible(captionsShown, pinSystemUI);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView();
        // A restored activity reads the saved flag, defaulting to true; a fresh start uses
        // captionsEnabled.
        captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        // Fetched before the adapter is attached, so every fragment it builds gets a non-null
        // cache.
        bitmapCache = BitmapCache.getInstance(this);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages; at a density of 2.0 that is 32 px.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            // -1 means there is no extra; a valid index opens that page without animation.
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }
        AdManager.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group ids 1 and 3 are what onContextItemSelected switches on.
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Items for features that are turned off are removed from the inflated menu.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // The share item is added in code as an always-visible action with an icon.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.captions:
                // The current page gets the new state with pinSystemUI true. Every other live
                // fragment in fragmentCache gets it with false, and cleared references yield null
                // and are skipped.
                captionsShown = (!captionsShown);
                int itemPosition = pager.getCurrentItem();
                updateFragmentState(itemPosition, captionsShown, true);
                PhotoViewerFragment fragment;
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentCache.get(i);
                    fragment = fragmentRef != null ? (PhotoViewerFragment)fragmentRef.get() : null;
                    if ((i != itemPosition) && (fragment != null)) {
                        fragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the literal code 2 used when the permission was requested.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null) {
            // Read before the superclass restores the view state; the default is true.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The key is read back in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // While dragging, the current page and the page to its right can both be on screen, so
        // both are refreshed with the current caption state.
        updateFragmentState(position, captionsShown, false);
        updateFragmentState(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.activeChild = null;
        // After selection, the newly selected page is refreshed with the current caption state.
        updateFragmentState(position, captionsShown, false);
    }
}
