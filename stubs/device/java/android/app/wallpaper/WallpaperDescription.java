// Device stand-in: an empty android.app.wallpaper.WallpaperDescription (an API 36 class). Robolectric's
// WallpaperManager shadow names it in its methods, and the SDK 35 jar the device runs lacks it, so
// without it WallpaperManager cannot load.
package android.app.wallpaper;

public final class WallpaperDescription {
}
