// Stand-in for the cc.shinichi image-preview library's DownloadPictureUtil: saveFileToAlbum copies
// a picture into the public Pictures folder and has SingleMediaScanner add it to the gallery.
package cc.shinichi.library.tool.utility.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cc.shinichi.library.tool.utility.file.SingleMediaScanner;

public class DownloadPictureUtil {

    public interface OnDownloadListener {
        void onLoadStart();

        void onLoadSuccess(File file, String fileName);

        void onLoadFailed();
    }

    public interface OnSaveAlbumListener {
        void onSaveSuccess();

        void onSaveFailed();
    }

    /** Copies file to Pictures/fileName (fileName may hold a folder, e.g. "app/1.jpg"). */
    public static void saveFileToAlbum(Context context, File file, String fileName, OnSaveAlbumListener listener) {
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                fileName == null ? file.getName() : fileName);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onSaveFailed();
            }
            return;
        }
        new SingleMediaScanner(context, target.getPath(), null);
        if (listener != null) {
            listener.onSaveSuccess();
        }
    }
}
