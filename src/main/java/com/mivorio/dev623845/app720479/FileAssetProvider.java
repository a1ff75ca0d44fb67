/*
 * Content provider that serves files from the app's assets, using the URI path minus its first
 * character as the asset name. openAssetFile and openTypedAssetFile both open the asset descriptor
 * directly. query builds a one-row cursor with a name, an optional size, a fixed JPEG type and a
 * data column. Insert, update and delete change nothing, and openFile returns null. onCreate
 * fetches the AssetManager that every read shares.
 */
package com.mivorio.dev623845.app720479;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    /**
     * The error text is the unable_to_open_file string formatted with the URI, resolved through
     * the application instance.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Do nothing
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the JPEG type, whatever asset it names.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Do nothing
        return null;
    }

    @Override
    public boolean onCreate() {
        // The provider's onCreate runs before other provider calls, so assetManager is set when
        // they need it.
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Strip the leading slash
        String path = uri.getPath().substring(1);

        if(path != null) {
            try {
                // Any IOException from openFd, such as a missing asset or one stored compressed,
                // becomes a FileNotFoundException carrying the URI.
                return assetManager.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Do nothing
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Strip the leading slash
        String path = uri.getPath().substring(1);

        if(path != null) {
            try {
                // Opens the same descriptor as openAssetFile. The MIME filter and the options
                // bundle are not consulted.
                return assetManager.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort arguments are ignored. length stays 0 when the asset
        // cannot be opened or measured.
        long length = 0;
        // Strip the leading slash
        String path = uri.getPath().substring(1);
        if(path != null) {
            AssetFileDescriptor assetFileDescriptor = null;
            try {
                // The descriptor is opened only to read the length, and the finally block closes
                // it.
                assetFileDescriptor = assetManager.openFd(path);

                if (assetFileDescriptor != null) {
                    length = assetFileDescriptor.getLength();
                }
            } catch (IOException ignored) {}
            finally {
                if(assetFileDescriptor != null) {
                    try {
                        assetFileDescriptor.close();
                    } catch (IOException ignored) { }
                }
            }
        }

        // A zero length drops the SIZE column. For example, "/img/cat.jpg" with length 5000 gives
        // the row ["cat.jpg", 5000, "image/jpeg", "cat.jpg"], while a failed open gives three
        // columns without the size.
        String[] outProjection = length == 0 ?
                new String[]{ OpenableColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA} :
                new String[]{ OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(outProjection);

        // Both the display name and the DATA column hold the URI's last segment, not a filesystem
        // path.
        Object[] values = length == 0 ?
                new Object[]{ uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
                new Object[]{ uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()};

        cursor.addRow(values);

        return cursor;
    }

    /**
     * Reports zero updated rows without touching anything.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Do nothing
        return 0;
    }
}
