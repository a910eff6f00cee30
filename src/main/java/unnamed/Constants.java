package unnamed;

import android.os.Environment;

import com.app.bfb.base.MainApplication;

public class Constants {
    /** Folder, under the app's cache folder, of the cached pictures. */
    public static final String CACHE_DIR = "images";
    /** Public album folder the pictures are saved to before Android 10. */
    public static final String IMAGE_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/bfb/";
    /** From Android 10: the app's own picture folder; CacheHelper.saveToPublicDir then copies to the album. */
    public static final String IMAGE_DIR_Q = MainApplication.instance.getFilesDir() + "/images/";
}
