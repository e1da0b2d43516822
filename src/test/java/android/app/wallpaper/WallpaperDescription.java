package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class
 * in method signatures, and SDK 35 lacks it, so WallpaperManager could not load under the tests.
 * Nothing calls it on SDK 35.
 */
public final class WallpaperDescription {
}
