/*
 * Exposes files bundled in the app's assets through a read-only content provider. A URI's path,
 * minus its first character, names the asset: openAssetFile and openTypedAssetFile return its
 * descriptor, and query reports its name, size and a fixed JPEG type. onCreate must run first,
 * since it sets the AssetManager those three methods read.
 */
package com.mivorio.dev660614.app747670;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.MediaColumns;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;

    /**
     * Static, so it gets resources from MivorioApplication.getInstance() and formats the
     * unable_to_open_file string with the URI.
     */
    private static String buildOpenErrorMessage(Uri uri) {
        Context context = MivorioApplication.getInstance();
        return context.getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the asset really holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();
        // An empty path has no leading slash to strip, and substring(1) would then fail.
        if (path == null || path.isEmpty()) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
        try {
            // Dropping the leading slash turns a path such as /img/a.jpg into the asset name
            // img/a.jpg. An IOException is rethrown as FileNotFoundException, the only checked
            // exception this method may throw. The mode is ignored.
            return assets.openFd(path.substring(1));
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        String path = uri.getPath();
        if (path == null || path.isEmpty()) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
        try {
            // The MIME filter and options are ignored, and the asset is found exactly as in
            // openAssetFile.
            return assets.openFd(path.substring(1));
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String path = uri.getPath();
        // len stays 0 when the path is empty or the asset can't be opened, and 0 then means the
        // size is unknown.
        long len = 0;
        if (path != null && !path.isEmpty()) {
            try {
                AssetFileDescriptor fd = assets.openFd(path.substring(1));
                if (fd != null) {
                    len = fd.getLength();
                    // Only the length is needed, so the descriptor is closed at once.
                    fd.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
        String[] columns;
        // With no known size, the SIZE column is left out.
        if (len == 0) {
            columns = new String[] { OpenableColumns.DISPLAY_NAME, MediaColumns.MIME_TYPE,
                    MediaColumns.DATA, };
        } else {
            columns = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                    MediaColumns.MIME_TYPE, MediaColumns.DATA, };
        }
        MatrixCursor cursor = new MatrixCursor(columns);

        if (len == 0) {
            // For /img/a.jpg, both the display name and DATA are a.jpg. The projection, selection
            // and sort order are ignored.
            cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg",
                    uri.getLastPathSegment(), });
        } else {
            cursor.addRow(new Object[] { uri.getLastPathSegment(), len, "image/jpeg",
                    uri.getLastPathSegment(), });
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
