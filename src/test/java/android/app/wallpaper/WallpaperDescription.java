package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its method
 * signatures, and the Android 15 runtime used here has no such class, so WallpaperManager could not load. Never used.
 */
public final class WallpaperDescription {
}
