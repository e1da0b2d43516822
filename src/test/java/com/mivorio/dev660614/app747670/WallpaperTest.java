/*
 * Robolectric tests of setting a photo as wallpaper from the index's context menu and from the
 * detail screen's menus. With WRITE_EXTERNAL_STORAGE granted, the app copies the photo into its
 * one folder under the public Pictures directory under the first free name, inserts a MediaStore
 * row for the copy and starts a Set as chooser of ACTION_ATTACH_DATA. Without the grant, the app
 * requests the permission with code 2, and the index may show a rationale dialog first; a granting
 * onRequestPermissionsResult resumes the pending photo. The last tests cover a device that forbids
 * wallpapers and one with no chooser.
 */
package com.mivorio.dev660614.app747670;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Robolectric records a permission request as a started activity with this action, so a test
     * must pop it before getNextStartedActivity can return the chooser.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final Application app = RuntimeEnvironment.getApplication();

    private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    /** The copy called name, in the one folder that the app makes under Pictures. */
    private File picture(String name) {
        // listFiles gives null while Pictures does not exist, and the test then fails here; more
        // than one folder fails too.
        File[] folders = pictures.listFiles();
        assertEquals(1, folders.length);
        // The File is made whether or not it exists; assertSetAsChooser proves it exists by
        // opening it, which throws if nothing was written under that name.
        return new File(folders[0], name);
    }

    /** The chooser's ACTION_ATTACH_DATA, checked; its photo file must hold expected's bytes. */
    private static void assertSetAsChooser(Intent chooser, File copy, String expected) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The trailing slash makes the data an item row under the external images table, not the
        // table itself.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertArrayEquals(ShareTest.asset(expected), ShareTest.read(new FileInputStream(copy)));
    }

    @Test
    public void indexCopiesThePhotoUnderAFreeNameAndStartsTheChooser() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery128939 index = AppDriver.startIndex();

        AppDriver.chooseFromContextMenu(AppDriver.cell(index, 1), "Set as wallpaper");
        assertSetAsChooser(shadowOf(index).getNextStartedActivity(), picture("wallpaper.jpg"), "green.jpg");

        // wallpaper.jpg is taken by the first copy, so the second gets wallpaper1.jpg instead of
        // overwriting it.
        AppDriver.chooseFromContextMenu(AppDriver.cell(index, 1), "Set as wallpaper");
        assertSetAsChooser(shadowOf(index).getNextStartedActivity(), picture("wallpaper1.jpg"), "green.jpg");
        // each copy got its MediaStore row, as no scan had indexed it yet
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(picture("wallpaper1.jpg").getAbsolutePath(),
                rows.get(1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void detailSetsTheWallpaperFromTheOptionsAndContextMenus() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery128939_Content detail = AppDriver.startDetailAt(3);

        assertTrue(shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper));
        assertSetAsChooser(shadowOf(detail).getNextStartedActivity(), picture("wallpaper.jpg"), "yellow.jpg");

        AppDriver.chooseFromContextMenu(AppDriver.currentPage(detail), "Set as wallpaper");
        assertSetAsChooser(shadowOf(detail).getNextStartedActivity(), picture("wallpaper1.jpg"), "yellow.jpg");
    }

    @Test
    public void indexAsksWithTheRationaleAndGoesOnAfterAGrant() throws Exception {
        Gallery128939 index = AppDriver.startIndex();
        ShadowActivity shadow = shadowOf(index);
        // With a rationale due, the index shows its dialog before asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        AppDriver.chooseFromContextMenu(AppDriver.cell(index, 2), "Set as wallpaper");
        // The rationale is the support library's AlertDialog, unlike the platform one of the
        // context menu further down; the cast fails if the type changes.
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button drops the request once the posted work has run, so nothing was
        // asked.
        assertNull(shadow.getLastRequestedPermission());

        AppDriver.chooseFromContextMenu(AppDriver.cell(index, 2), "Set as wallpaper");
        rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] { STORAGE }, shadow.getLastRequestedPermission().requestedPermissions);
        // Popping the request's activity leaves the chooser as the next started intent.
        assertEquals(REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        // Robolectric does not deliver the result, so it is called directly; the grant resumes the
        // pending copy of cell 2, blue.jpg.
        index.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
        assertSetAsChooser(shadow.getNextStartedActivity(), picture("wallpaper.jpg"), "blue.jpg");
    }

    @Test
    public void detailRequestsDirectlyAndARefusalDoesNothing() throws Exception {
        // No rationale flag is set in this test, and the detail screen asks at once, showing no
        // dialog.
        Gallery128939_Content detail = AppDriver.startDetailAt(0);
        ShadowActivity shadow = shadowOf(detail);

        assertTrue(shadow.clickMenuItem(R.id.set_as_wallpaper));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertEquals(REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        // A denial starts nothing and writes nothing; Pictures may not exist yet, hence the null
        // check.
        detail.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadow.getNextStartedActivity());
        assertTrue(pictures.list() == null || pictures.list().length == 0);

        // A later grant with the same code still completes the photo kept from the first click,
        // red.jpg.
        detail.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
        assertSetAsChooser(shadow.getNextStartedActivity(), picture("wallpaper.jpg"), "red.jpg");
    }

    @Test
    public void aDeviceThatDisallowsWallpapersOffersNoWallpaperItem() throws Exception {
        // Set before either screen starts, so each of their menus is built with wallpapers
        // forbidden.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);

        Gallery128939 index = AppDriver.startIndex();
        AppDriver.cell(index, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, shadowOf(menu).getAdapter().getCount());
        assertEquals("Share", String.valueOf(shadowOf(menu).getAdapter().getItem(0)));

        Gallery128939_Content detail = AppDriver.startDetailAt(0);
        // findItem gives null, so the item is left out of the menu rather than just hidden, as a
        // hidden item would still be found.
        assertNull(shadowOf(detail).getOptionsMenu().findItem(R.id.set_as_wallpaper));
    }

    @Test
    public void withoutAChooserThePickerOrTheStreamSetsItAndOnlyThatIsToasted() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checks on, starting an intent that nothing resolves throws, which is how
        // the missing chooser is modelled.
        shadowOf(app).checkActivities(true);
        Gallery128939 index = AppDriver.startIndex();

        // A wallpaper change the app didn't make brings no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        AppDriver.chooseFromContextMenu(AppDriver.cell(index, 3), "Set as wallpaper");
        // Nothing is started: the app sets the wallpaper from the photo's stream itself, and the
        // toast waits for the change broadcast.
        assertNull(shadowOf(index).getNextStartedActivity());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        ComponentName picker = new ComponentName("android.wallpaper", "android.wallpaper.Picker");
        // A system-flagged activity handling ACTION_SET_WALLPAPER now exists, and the app starts
        // it by its component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, new IntentFilter(Intent.ACTION_SET_WALLPAPER));
        AppDriver.chooseFromContextMenu(AppDriver.cell(index, 3), "Set as wallpaper");
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_SET_WALLPAPER, started.getAction());
        assertEquals(picker, started.getComponent());
    }
}
