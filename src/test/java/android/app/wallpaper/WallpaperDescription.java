package android.app.wallpaper;

/**
 * For the tests alone: Robolectric's wallpaper shadow names this class, which the SDK 35 runtime
 * jar lacks, so WallpaperManager fails to load without it. It is never used.
 */
public final class WallpaperDescription {
}
