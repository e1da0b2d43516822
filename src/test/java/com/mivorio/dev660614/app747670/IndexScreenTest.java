/*
 * Checks the index screen as launched: one cell per photo file with a decoded thumbnail, the
 * title, an empty ad container and no Up. It also checks that a second bind of a cell is served
 * from ThumbnailCache, and that a tap opens the detail screen at that cell's position.
 */
package com.mivorio.dev660614.app747670;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {

    @Test
    public void launcherShowsACellPerPhotoWithItsThumbnail() throws Exception {
        Gallery128939 index = AppDriver.startIndex();

        RecyclerView grid = index.findViewById(R.id.recycler);
        int photos = index.getResources().getStringArray(R.array.Gallery128939_photo_files).length;
        // Four photo files ship, and the cell count check needs all of them on screen at once.
        assertEquals(4, photos);
        assertEquals(photos, grid.getChildCount());
        for (int i = 0; i < photos; i++) {
            assertTrue(AppDriver.thumbnail(index, i).getDrawable() instanceof BitmapDrawable);
        }
        assertEquals("Wallpapers", index.getTitle().toString());
        // The ad container stays empty in this run.
        assertEquals(0, ((ViewGroup) index.findViewById(R.id.contentAdLayout)).getChildCount());
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void secondBindTakesTheThumbnailFromTheCache() throws Exception {
        Gallery128939 index = AppDriver.startIndex();
        BitmapDrawable first = (BitmapDrawable) AppDriver.thumbnail(index, 1).getDrawable();

        // A fresh holder outside the grid, so the bind below cannot reuse the existing cell's
        // state.
        Gallery128939.PhotoAdapter.PhotoViewHolder holder =
                index.photoAdapter.onCreateViewHolder(new FrameLayout(index), 0);
        index.photoAdapter.onBindViewHolder(holder, 1);

        // The same instance proves a cache hit, since a new decode would produce another drawable.
        assertSame(first, holder.thumbnail.getDrawable());
        // On a hit the tag stays null; the tag matters only to a pending loader.
        assertNull(holder.thumbnail.getTag());
    }

    @Test
    public void tapOnACellOpensTheDetailScreenAtThatPosition() throws Exception {
        Gallery128939 index = AppDriver.startIndex();

        AppDriver.cell(index, 2).performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Gallery128939_Content.class.getName(), started.getComponent().getClassName());
        // The detail screen reads its start position from the index_position extra; the default of
        // -1 flags a missing extra.
        assertEquals(2, started.getIntExtra("index_position", -1));
        // Replays the exact intent the index started, to see the pager open on that page.
        Gallery128939_Content detail = AppDriver.startDetail(started).get();
        assertEquals(2, detail.pager.getCurrentItem());
    }
}
