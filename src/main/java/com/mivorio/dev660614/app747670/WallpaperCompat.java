/*
 * Answers wallpaper capability questions through WallpaperManager and PackageManager, using the
 * context from MivorioApplication, so the Application must already be created. hasFallbackPicker
 * and openFallbackPicker share findFallbackPicker, so both agree on which activity counts.
 */
package com.mivorio.dev660614.app747670;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

/**
 * What the device allows for wallpapers: whether setting one is disabled, whether a system
 * wallpaper picker can stand in for the chooser, and whether an app takes images to set as.
 */
public final class WallpaperCompat {

    private WallpaperCompat() {
    }

    /**
     * True where the device has no wallpaper (API 23) or disallows setting it (API 24).
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // isSetWallpaperAllowed exists from API 24 and isWallpaperSupported from API 23, hence the
        // version checks; below API 23 the result is always false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported();
    }

    /**
     * True where an app takes ACTION_ATTACH_DATA for images.
     */
    public static boolean prefersChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !MivorioApplication.getInstance().getPackageManager()
                                  .queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean hasFallbackPicker() {
        return findFallbackPicker(MivorioApplication.getInstance()) != null;
    }

    public static void openFallbackPicker(Activity activity) {
        // Looked up again at call time through the activity; with no match the call does nothing.
        ResolveInfo picker = findFallbackPicker(activity);
        if (picker != null) {
            // Names an explicit component, so only that system picker receives the intent and no
            // chooser appears.
            activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER)
                    .setClassName(picker.activityInfo.packageName, picker.activityInfo.name));
        }
    }

    /**
     * The first system activity that takes ACTION_SET_WALLPAPER, or null.
     */
    private static ResolveInfo findFallbackPicker(Context context) {
        for (ResolveInfo info : context.getPackageManager()
                                       .queryIntentActivities(new Intent(Intent.ACTION_SET_WALLPAPER), 0)) {
            // Only activities from system apps count, and the first one in query order wins.
            if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return info;
            }
        }
        return null;
    }
}
