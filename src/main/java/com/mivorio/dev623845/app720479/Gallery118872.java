/*
 * Shows photos bundled as app assets in a scrolling grid, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. Thumbnail names
 * come from one string-array resource and full-size asset names from another; both are prefixed
 * with the same asset folder, so each adapter position picks the same photo in both arrays.
 * Setting a wallpaper first asks for external storage write permission and keeps the position in
 * pendingPosition so onRequestPermissionsResult can resume the work. It then copies the asset into
 * public picture storage, finds or adds its MediaStore row, and offers it through an attach-data
 * chooser, with WallpaperManager as the fallback. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast on wallpaper changes, but only while
 * wallpaperPending is set.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery118872 extends MivorioActivity implements PhotoClickListener {

    /**
     * Static so the static nested ThumbnailHolder can read it when deciding whether to offer a
     * context menu; sharing is always on here.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class loads; it hides the wallpaper menu entry and also makes
     * setAsWallpaper return at once.
     */
    private static boolean wallpaperEnabled = !PlatformCheck.isWallpaperDisabled();
    
    /**
     * -1 marks "not resolved yet"; onCreate resolves it only while it still holds -1.
     */
    int appId = -1;
    private int lastIndex = -1;
    /**
     * Set just before WallpaperManager.setStream and cleared on IOException or after the toast, so
     * changes made elsewhere show no toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Thumbnail edge length in pixels and number of grid columns; both are computed in onCreate
     * from the display size.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;
    /**
     * Position chosen in the context menu; read again after the permission dialog returns.
     */
    private int pendingPosition;
    /**
     * Shared by every instance; isAdsEnabled asks it under the key "none".
     */
    private static MivorioActivity.AdPolicy adPolicy = new MivorioActivity.AdPolicy();
    protected RecyclerView recyclerView;
    ThumbnailAdapter photoAdapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a wallpaper request; the rationale dialog's OK button reads it later, and 2
     * matches the case in onRequestPermissionsResult.
     */
    int permissionRequestCode;

    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Wallpaper changes that this screen did not start leave the flag false and show
            // nothing.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Static, so it keeps no hidden reference to the activity; it reaches the activity only
     * through the click listener passed in.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {

        String[] photoFiles;
        Resources resources;
        private BitmapCache cache = null;
        private final LayoutInflater inflater;
        /**
         * Thumbnail name array; getAssetPath reads Gallery118872_photo_files instead, so both
         * arrays must list their photos in the same order.
         */
        int filesArrayId = R.array.Gallery118872_photo_index_files;
        private int itemSize;
        private PhotoClickListener clickListener;


        public ThumbnailAdapter(Context context, int itemSize, PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.cache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(filesArrayId);
            this.itemSize = itemSize;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            // The row count is the length of the thumbnail array read once in the constructor.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            // A holder whose layout lacks the thumbnail view is left unbound.
            if (thumbnailHolder == null || thumbnailHolder.thumbnail == null) {
                return;
            }

            String path = "Gallery118872/gallery_720479_623845_118872/" + photoFiles[i];
            ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, path);
            // The path is tagged before the cache lookup and cleared only when a drawable comes
            // back at once, so the tag stays set only while this bind is still waiting for its
            // image.
            thumbnailHolder.thumbnail.setTag(path);
            BitmapDrawable drawable = cache.loadDrawable(path, loadTask);
            if (drawable != null) {
                thumbnailHolder.thumbnail.setImageDrawable(drawable);
                thumbnailHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflated against the parent for layout params, but not attached; RecyclerView
            // attaches it itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(itemView, itemSize, clickListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            /**
             * Each cell is forced to a square of itemSize by itemSize, so the grid columns fill
             * the screen width computed in onCreate.
             */
            public ThumbnailHolder(View itemView, int itemSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);

                // With both options off no menu listener is set, and a long press opens nothing.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can return NO_POSITION (-1) while the row is being
                    // removed; the value is passed on unchanged.
                    int id = getAdapterPosition();
                    listener.onPhotoClick(id);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is stored as the menu item id and the action as the group
                // id (1 wallpaper, 3 share); onContextItemSelected decodes both.
                int id = getAdapterPosition();
                // Set the title
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, id, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public final void onPhotoClick(int position) {
        try {
            // The detail screen class is looked up by name; if it cannot be loaded, the
            // ClassNotFoundException is swallowed and the tap does nothing.
            Class<?> detailClass = Class.forName("com.mivorio.dev623845.app720479.Gallery118872_Content");
            Intent intent = new Intent(this, detailClass);
            // CLEAR_TOP reuses an existing detail screen in the task instead of stacking a new
            // one; the tapped position goes in the "index_position" extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected final boolean isFullscreen() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        // The list of activity class names comes from a resource array, not from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityName() {
        return "Photo Index";
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.Gallery118872_activity_title);
    }

    @Override
    protected final boolean isAdsEnabled() {
        // Ads depend on the shared policy, asked under the key "none".
        return adPolicy.isEnabled(this, "none");
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void setupAds() {
        super.setupAds();
        // Loads a content ad into the same container that onCreate also fills with the same call.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdManager.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position set in onCreateContextMenu; NO_POSITION means the
        // row vanished, so the base class handles it.
        int index = item.getItemId();
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The explanation dialog's OK button reads this field, while the direct
                        // request below passes the literal 2; both match case 2 in
                        // onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        // Kept so onRequestPermissionsResult can call setAsWallpaper with the same
                        // photo once access is granted.
                        pendingPosition = index;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery118872.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // Cancel button clicked
                                                break;
                                        }
                                    }
                                };

                                // Show a dialog containing the reasoning,
                                // then send the permission request once okay is clicked
                                String message = getString(R.string.file_save_permission_request);
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, okClickListener)
                                        .setNegativeButton(android.R.string.cancel, okClickListener)
                                        .create()
                                        .show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission already held, so the wallpaper is set at once rather than
                            // from the permission callback.
                            setAsWallpaper(pendingPosition);
                        }

                        // The event counts as handled whether the wallpaper was set, the dialog
                        // shown or the request sent; the later steps happen asynchronously.
                        return true;
                    }
                    // When wallpaper is disabled the switch breaks out and the method still
                    // returns true at its end.
                    break;
                // The holder never adds group 2, so this case only consumes such an item.
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetPath = getAssetPath(index);
                            if (assetPath != "") {
                                Uri assetUri = Uri.parse("content://com.mivorio.dev623845.app720479.provider.FileAssetProvider/" + assetPath);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, assetUri);
                                // The send intent is wrapped in a chooser, so the user always
                                // picks the target app.
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // An empty asset path means nothing is shared, and the method
                                // falls through to return true.
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }

        return true;
    }

    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) return;

        // Can we use the simple wallpaper setting method?  This method has the advantage that
        //  it doesn't need the external storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
            // No, copy the image to the gallery and offer it through the system chooser
            if (wallpaperEnabled) {
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    Uri galleryUri = copyAssetToGallery(position, true);
                    File wallpaperFile = new File(galleryUri.getPath());

                    // Get the real path to the file
                    String fullPath = wallpaperFile.getAbsolutePath();
                    String [] proj={MediaStore.Images.Media._ID};
                    // Looks up the MediaStore row whose DATA column equals the copy's absolute
                    // path, to get a content URI the chooser's target apps can open.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Images.Media.DATA+"=? ",new String[]{fullPath}, null);
                    Uri setUri = null;
                    if( cursor != null && cursor.moveToFirst() ){
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        setUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (wallpaperFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, fullPath );
                        setUri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (setUri != null) {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(setUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        // Lets the app that receives the chooser result read and write the image
                        // behind the content URI.
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                        // The chooser runs in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            // If for some reason we couldn't find the chooser, just try to set the wallpaper
                            if (WallpaperHelper.canShowPopup()) {
                                // Try the popup
                                WallpaperHelper.showPopup(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            // Set before setStream so the wallpaper-changed
                                            // broadcast that follows finds the flag and shows the
                                            // success toast.
                                            wallpaperPending = true;
                                            InputStream is = getResources().getAssets().open(assetPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(is);
                                            is.close();
                                        } catch (IOException e2) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e2) {
                                    // Just do nothing.
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Just use the wallpaper manager
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                try {
                    // The same direct WallpaperManager path as the chooser fallback: stream the
                    // asset straight from the package, with no copy on storage.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(assetPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(is);
                    is.close();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private Uri copyAssetToGallery(int position, boolean isWallpaper) {
        Uri createdUri = null;
        String fileId = "";
        File dest = null;
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            // The asset path is parsed as a URI only to take its last segment, the bare file name.
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                String assetFileName = uri.getLastPathSegment();
                String extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                // With isWallpaper the copy is named "wallpaper" plus the asset's extension, so
                // repeated wallpaper copies become wallpaper, wallpaper1, and so on. Without it,
                // the asset's own file name is used as the base.
                if (isWallpaper) {
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        fileId = "wallpaper";
                        extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                    } else {
                        fileId = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        fileId = assetFileName;
                    } else {
                        fileId = "image";
                        extension = ".jpg";
                    }
                }

                File dst;
                // On FROYO and later the platform's public Pictures folder is used; earlier
                // versions build the same location by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dst = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Fireworks Wallpapers");
                } else {
                    dst = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Fireworks Wallpapers");
                }

                if (!dst.exists()) {
                    // Creates the folder and any missing parents before the existence checks in
                    // uniqueFileUri.
                    dst.mkdirs();
                }

                String dstUri = dst.getAbsolutePath();
                if (dstUri != null) {
                    dstUri = uniqueFileUri(dstUri, fileId, extension);
                }

                if (dstUri != null) {
                    createdUri = Uri.parse(dstUri);
                    if (createdUri != null) {
                        dest = new File(createdUri.getPath());
                    }
                }

                if (dest != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which is caught just below.
                        copyAsset(getResources().getAssets().openFd(assetPath), dest);
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, createdUri);
                        // The scan request lets the gallery and the MediaStore query in
                        // setAsWallpaper find the new file.
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return createdUri;
    }

    private static String uniqueFileUri(String dstDirectory, String baseFileName, String ext) {
        File dst;
        String fileUri = "";
        String fileName = baseFileName + ext;
        dst = new File(dstDirectory, fileName);
        int i = 0;
        while (dst.exists()) {
            i++;
            fileName = baseFileName + i + ext;
            dst = new File(dstDirectory, fileName);
        }

        fileUri = "file://" + dstDirectory + File.separator + fileName;
        return fileUri;
    }

    private static void copyAsset(AssetFileDescriptor sourceFileDesc, File dst) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {

            // Copies in 8192-byte chunks; read returns -1 at end of stream, which ends the loop.
            byte[] buffer = new byte[8192];
            int read;

            in = new BufferedInputStream(sourceFileDesc.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            // Both streams are closed and set to null on success, so the finally block does not
            // close them a second time.
            in.close();
            in = null;

            out.close();
            out = null;

        } catch (IOException e) {
            // The exception is logged and rethrown, so the caller decides what a failed copy
            // means.
            e.printStackTrace();
            throw e;
        } finally {
            // Closes any stream left open after an error; a failure while closing is logged and
            // rethrown too.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Reads the full-size name array on each call; index must lie inside it. An empty entry yields
     * "", which every caller treats as "no asset".
     */
    private String getAssetPath(int index) {
        String path = "";
        String[] files = getResources().getStringArray(R.array.Gallery118872_photo_files);
        
            if (files[index] != "") {
                path = "Gallery118872/gallery_720479_623845_118872/" + files[index];
            }
        

        return path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the views are set up and removed in onDestroy, so the receiver lives
        // as long as the activity.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (appId == -1) {
            appId = AppIdResolver.resolve(this); 
        }
        setupContentView();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Columns are sized so that a thumbnail is about a third of the shorter screen side.
            // For a 1080x1920 display: preSize = min(360, 640) = 360 and ratio = 3.0, giving 3
            // columns of 360 px. For 1920x1080: preSize = 360 and ratio = 5.33, rounded up to 6
            // columns of 320 px.
            int preSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            double ratio = (double) display.getWidth() / preSize;
            spanCount = (int)ratio;
            // Rounds up, so cells never exceed preSize and the columns still fill the whole width.
            if (spanCount < ratio) spanCount++;
            itemSize = display.getWidth() / spanCount;
            // Item size does not depend on adapter content, so RecyclerView can skip relayout when
            // the data changes.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new ThumbnailAdapter(this, itemSize, this);
            if (layoutType == 1) {
                // Spacing of 4.0 is added only in grid mode, between cells.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdManager.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the request code 2 used in onContextItemSelected; on a grant it resumes with
            // the stored position.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A denied or cancelled request does nothing, and no toast is shown.
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * These lifecycle overrides only pass control to the base activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
