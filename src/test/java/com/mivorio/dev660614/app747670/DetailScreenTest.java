/*
 * Checks the detail screen through real activity runs. The pager holds one page per photo, with
 * Glide-loaded ARGB_8888 bitmaps and Up enabled. Caption state comes back after recreation, and Up
 * returns to the index. The root layout records the maximum texture size on its first accelerated
 * draw. Each test starts the screen through AppDriver, which waits for the current photo.
 */
package com.mivorio.dev660614.app747670;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    /**
     * The text of the page's title view, which the tests use to tell pages apart.
     */
    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void pagerShowsEachPhotoThroughGlideWithUp() throws Exception {
        // Position 2 of the four photos, whose title is Blue.
        Gallery128939_Content detail = AppDriver.startDetailAt(2);

        assertEquals(4, detail.pager.getAdapter().getCount());
        assertEquals("Blue", title(AppDriver.currentPage(detail)));
        Bitmap photo = ((GlideBitmapDrawable) AppDriver.currentPhoto(detail).getDrawable()).getBitmap();
        // GlideConfiguration asks for ARGB_8888; Glide 3 decodes JPEGs as RGB_565 without it
        assertEquals(Bitmap.Config.ARGB_8888, photo.getConfig());
        assertNotEquals(0, detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // Captions start hidden on the detail screen.
        assertEquals(View.GONE, AppDriver.currentPage(detail).findViewById(R.id.caption).getVisibility());

        // Changing the page and then idling lets the pager create and show page 3.
        detail.pager.setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Yellow", title(AppDriver.currentPage(detail)));
    }

    @Test
    public void captionStateSurvivesRecreation() throws Exception {
        // No component is set, because startDetail names the activity class itself; only the extra
        // matters.
        Intent intent = new Intent().putExtra("index_position", 1);
        ActivityController<Gallery128939_Content> controller = AppDriver.startDetail(intent);
        // Selecting the captions item once turns captions from hidden to visible.
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, AppDriver.currentPage(controller.get()).findViewById(R.id.caption).getVisibility());

        // recreate destroys the activity and builds a new one from its saved state, as a
        // configuration change does; both the page and the caption state must survive.
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Gallery128939_Content recreated = controller.get();
        View page = AppDriver.currentPage(recreated);
        assertEquals(1, recreated.pager.getCurrentItem());
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.title).getVisibility());
    }

    @Test
    public void upReturnsToTheIndex() throws Exception {
        Gallery128939_Content detail = AppDriver.startDetailAt(0);

        // Up should start the index with CLEAR_TOP and finish this screen.
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(Gallery128939.class.getName(), started.getComponent().getClassName());
        assertEquals(true, detail.isFinishing());
    }

    @Test
    public void firstHardwareDrawRecordsTheMaxTextureSize() throws Exception {
        Gallery128939_Content detail = AppDriver.startDetailAt(0);
        // The pager's direct parent is the layout that records texture limits.
        MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) detail.pager.getParent();
        // The layout must start with drawing on, or onDraw would never run.
        assertEquals(false, root.willNotDraw());

        // View.draw() needs a real RecordingCanvas when accelerated; onDraw is what the layout adds
        root.onDraw(new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                // Width and height differ, so the asserts would catch them being swapped.
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 2048;
            }
        });

        assertEquals(4096, MaxTextureSize.width);
        assertEquals(2048, MaxTextureSize.height);
        // After recording, the layout turns drawing off, so later frames skip its onDraw.
        assertEquals(true, root.willNotDraw());
    }
}
