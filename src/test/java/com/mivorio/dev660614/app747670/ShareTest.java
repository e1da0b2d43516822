/*
 * Robolectric tests that share a photo from the index grid and from the detail screen through
 * AppDriver, then check the chooser's wrapped ACTION_SEND and read its stream back through the
 * app's content provider. A shared URI is STREAMS plus a file name, and the provider must serve
 * the same bytes as the asset at PHOTOS plus that name, so the two constants have to change
 * together. The static read and asset helpers are reused by WallpaperTest.
 */
package com.mivorio.dev660614.app747670;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Asset folder of the photos; the provider URIs end in the same path, so one file name picks
     * the same photo in both.
     */
    private static final String PHOTOS = "Gallery128939/gallery_747670_660614_128939/";
    private static final String STREAMS = "content://com.mivorio.dev660614.app747670.provider.FileAssetProvider/" + PHOTOS;

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, writing only the n bytes each
     * read filled, then closes it; an exception skips the close.
     */
    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Bytes of the packaged photo, the expected content for every provider read and every
     * wallpaper copy.
     */
    static byte[] asset(String name) throws Exception {
        return read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + name));
    }

    /** The stream of the chooser's ACTION_SEND, checked and returned. */
    private static Uri sharedStream(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The stream sits on the inner send intent, not on the chooser; a missing EXTRA_STREAM
        // returns null, and callers then fail on toString.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void shareFromTheIndexGivesTheProvidersStreamOfThePhoto() throws Exception {
        Gallery128939 index = AppDriver.startIndex();

        AppDriver.chooseFromContextMenu(AppDriver.cell(index, 0), "Share");

        Uri stream = sharedStream(shadowOf(index).getNextStartedActivity());
        assertEquals(STREAMS + "red.jpg",
                stream.toString());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertArrayEquals(asset("red.jpg"), read(resolver.openInputStream(stream)));
        assertArrayEquals(asset("red.jpg"),
                read(resolver.openTypedAssetFileDescriptor(stream, "image/*", null).createInputStream()));
        assertEquals("image/jpeg", resolver.getType(stream));
    }

    @Test
    public void shareFromTheDetailScreenByActionBarItemAndContextMenu() throws Exception {
        Gallery128939_Content detail = AppDriver.startDetailAt(1);
        String green = STREAMS + "green.jpg";

        // The action bar item and the page's context menu must both give the stream of page 1,
        // green.jpg.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.share));
        assertEquals(green, sharedStream(shadowOf(detail).getNextStartedActivity()).toString());

        AppDriver.chooseFromContextMenu(AppDriver.currentPage(detail), "Share");
        assertEquals(green, sharedStream(shadowOf(detail).getNextStartedActivity()).toString());
    }

    @Test
    public void queryGivesNameSizeTypeAndDataAndLeavesOutTheSizeOfAMissingAsset() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri base = Uri.parse(STREAMS);

        Cursor found = resolver.query(Uri.withAppendedPath(base, "blue.jpg"), null, null, null, null);
        assertTrue(found.moveToFirst());
        // With a null projection the columns come in this order, which the index-based reads below
        // rely on.
        assertArrayEquals(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA }, found.getColumnNames());
        assertEquals("blue.jpg", found.getString(0));
        assertEquals(asset("blue.jpg").length, found.getLong(1));
        assertEquals("image/jpeg", found.getString(2));
        found.close();

        // For an asset that can't be found, SIZE is left out rather than set to null, so the
        // cursor has three columns and the name stays at index 0.
        Cursor missing = resolver.query(Uri.withAppendedPath(base, "none.jpg"), null, null, null, null);
        assertTrue(missing.moveToFirst());
        assertArrayEquals(new String[] { OpenableColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA }, missing.getColumnNames());
        assertEquals("none.jpg", missing.getString(0));
        missing.close();
    }

    @Test
    public void openingAMissingAssetNamesItInTheError() throws Exception {
        Uri missing = Uri.parse(STREAMS + "none.jpg");
        try {
            RuntimeEnvironment.getApplication().getContentResolver().openInputStream(missing);
            // Reached only if no FileNotFoundException was thrown; the message must carry the full
            // URI, e.g. STREAMS followed by none.jpg.
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }
}
