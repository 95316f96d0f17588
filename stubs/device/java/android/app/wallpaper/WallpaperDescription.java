// Stand-in for the device: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class,
// which the SDK 35 runtime lacks, so WallpaperManager could not load without it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
