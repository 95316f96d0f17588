// Stand-in for the SetWallpaper library (not served on Maven Central): sets an image file as the device wallpaper.
package cc.shinichi.wallpaperlib;

import android.app.WallpaperManager;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SetWallpaper {

    private SetWallpaper() {
    }

    /**
     * Reads the file through the app's FileProvider under the given authority and hands it to
     * WallpaperManager. The authority must be declared in the manifest with a path that covers
     * the file.
     */
    public static void setWallpaper(Context context, String filePath, String authority) {
        Uri uri = FileProvider.getUriForFile(context, authority, new File(filePath));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            WallpaperManager.getInstance(context).setStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
