package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The app's cache folders: size, clearing, and copying saved pictures to the public album. */
public class CacheHelper {
    private static File cacheRoot;

    /** Sets the folder clearDir names are resolved in: the app's cache folder. */
    public static void init(Context context) {
        cacheRoot = context.getCacheDir();
    }

    /** Deletes what the named folder under the cache folder holds. */
    public static void clearDir(String dirName) {
        deleteContents(new File(cacheRoot, dirName));
    }

    /** Deletes the contents of the internal and external cache folders; true when all went. */
    public static boolean clearAll(Context context) {
        boolean cleared = deleteContents(context.getCacheDir());
        File external = context.getExternalCacheDir();
        return external == null ? cleared : deleteContents(external) && cleared;
    }

    /** Size of the internal and external cache folders, formatted like "1.2 MB". */
    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    /** Copies a picture into the public album (Pictures/bfb) through MediaStore. */
    public static void saveToPublicDir(ContentResolver resolver, File file) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/bfb");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("no album entry for " + file);
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static boolean deleteContents(File dir) {
        File[] children = dir.listFiles();
        boolean deleted = true;
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleted &= deleteContents(child);
                }
                deleted &= child.delete();
            }
        }
        return deleted;
    }
}
