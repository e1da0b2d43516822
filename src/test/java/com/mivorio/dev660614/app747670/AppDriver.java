/*
 * Test helper shared by the Robolectric tests. It builds activities through ActivityController and
 * finds cells and pages by walking the live view tree. It polls with waitFor because thumbnails
 * and Glide loads finish on other threads and post their results to the main looper. startIndex
 * and startDetail return only once images are drawn, so callers can assert on drawables straight
 * away.
 */
package com.mivorio.dev660614.app747670;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user would: start, wait for background work, long-press menus. */
final class AppDriver {

    private AppDriver() {
    }

    /** Starts the manifest's launcher activity and waits for every grid thumbnail. */
    static Gallery128939 startIndex() throws Exception {
        // Resolves the launcher from the manifest, so the test follows whichever activity is
        // marked MAIN/LAUNCHER.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup drives create, start, postCreate, resume and visible; the cast requires the
        // launcher to be Gallery128939.
        final Gallery128939 index = (Gallery128939) Robolectric.buildActivity(launcher, launch).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView grid = index.findViewById(R.id.recycler);
                for (int i = 0; i < grid.getChildCount(); i++) {
                    // A cell without a drawable means its loader has not posted yet.
                    if (thumbnail(index, i).getDrawable() == null) {
                        return false;
                    }
                }
                // At least one cell is required, so an empty grid keeps waiting until the timeout.
                return grid.getChildCount() > 0;
            }
        });
        return index;
    }

    static ImageView thumbnail(Gallery128939 index, int position) {
        return cell(index, position).findViewById(R.id.thumbnail);
    }

    static View cell(Gallery128939 index, int position) {
        // The position is a child index, which equals the adapter position only while every cell
        // is on screen and unscrolled.
        return ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position);
    }

    /** The detail screen, started with the intent the index started for it. */
    static ActivityController<Gallery128939_Content> startDetail(Intent intent) throws Exception {
        final ActivityController<Gallery128939_Content> detail =
                Robolectric.buildActivity(Gallery128939_Content.class, intent).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the page in view has its Glide drawable.
                return currentPhoto(detail.get()).getDrawable() != null;
            }
        });
        return detail;
    }

    /** The detail screen at position, as a tap on that cell of the index opens it. */
    static Gallery128939_Content startDetailAt(int position) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery128939_Content.class);
        return startDetail(intent.putExtra("index_position", position)).get();
    }

    static View currentPage(Gallery128939_Content detail) {
        // Reads the adapter's fragments entry at the current item; the entry's get() must return
        // the live fragment, or this throws.
        return detail.pagerAdapter.fragments.get(detail.pager.getCurrentItem()).get().getView();
    }

    static ImageView currentPhoto(Gallery128939_Content detail) {
        return currentPage(detail).findViewById(R.id.photo);
    }

    /** Long-presses view and picks the item titled title from the context menu shown. */
    static void chooseFromContextMenu(View view, String title) {
        assertTrue(view.performLongClick());
        // Idling the main looper lets the menu dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        Adapter items = shadowOf(menu).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by their string form against the title, and the first match is
            // clicked.
            if (title.equals(String.valueOf(items.getItem(i)))) {
                shadowOf(menu).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no context menu item " + title);
    }

    /** Idles the main looper until condition holds, for work done on other threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Makes up to 250 tries 20 ms apart, about 5 seconds, idling the main looper each time so
        // posted results are delivered.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
