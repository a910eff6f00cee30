/*
 * Static picture helpers, each wrapping its work in Observable.fromCallable, so nothing runs until
 * subscription and any exception reaches the subscriber's onError. loadBitmap and downloadImage
 * both fetch bytes through download. saveBitmap, copyFiles and downloadImage create their target
 * folder through mkdirs. getShareUris turns files into media store addresses.
 */
package com.app.bfb.share.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.bfb.base.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The goods share screen's picture helpers, used by the web pages' bridge (JsInterface2). Each
 * returns a cold Observable: the work runs on the scheduler the caller subscribes on.
 */
public class ShareCommodityActivity {

    public static Observable<Bitmap> loadBitmap(final String url) {
        return Observable.fromCallable(() -> {
            byte[] bytes = download(url);
            // decodeByteArray returns null for bytes it cannot read as a picture, so that case
            // becomes an IOException instead of a null item.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                throw new IOException("not a picture: " + url);
            }
            return bitmap;
        });
    }

    /** Saves as JPEG in dir/fileName, lowering the quality until it is at most maxKb kilobytes. */
    public static Observable<File> saveBitmap(final Bitmap bitmap, final String dir, final String fileName, final int maxKb) {
        return Observable.fromCallable(() -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Lowers quality by 10 while the JPEG exceeds maxKb KiB, and stops at 10 even if it is
            // still too large. For example, maxKb 100 allows 102400 bytes, so a 300 KB result at
            // quality 100 is retried at 90, 80 and so on.
            while (out.size() > maxKb * 1024 && quality > 10) {
                quality -= 10;
                // Cleared first, or each new encoding would be appended to the previous one.
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            File file = new File(mkdirs(dir), fileName);
            // Writes the last encoding kept; an existing file of that name is overwritten.
            try (OutputStream fileOut = new FileOutputStream(file)) {
                out.writeTo(fileOut);
            }
            return file;
        });
    }

    /** Downloads the picture into the app's cache folder. */
    public static Observable<File> downloadImage(final String url) {
        return Observable.fromCallable(() -> {
            File dir = mkdirs(MainApplication.instance.getCacheDir() + "/share");
            // Named by the current time in milliseconds, inside a share folder of the cache
            // directory.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(download(url));
            }
            return file;
        });
    }

    /** Album (content) addresses of the files, which other apps can read. */
    public static Observable<ArrayList<Uri>> getShareUris(final ArrayList<File> files) {
        return Observable.fromCallable(() -> {
            ArrayList<Uri> uris = new ArrayList<>();
            for (File file : files) {
                String uri = MediaStore.Images.Media.insertImage(MainApplication.instance.getContentResolver(),
                        file.getAbsolutePath(), file.getName(), null);
                // insertImage returns null when it cannot add the picture, and the whole call then
                // fails, though entries already inserted for earlier files remain in the album.
                if (uri == null) {
                    throw new IOException("no album entry for " + file);
                }
                uris.add(Uri.parse(uri));
            }
            return uris;
        });
    }

    public static Observable<List<File>> copyFiles(final List<File> files, final String dir) {
        return Observable.fromCallable(() -> {
            List<File> copies = new ArrayList<>();
            for (File file : files) {
                // Copies keep their source names, so two sources with the same name end up as one
                // file in dir.
                File copy = new File(mkdirs(dir), file.getName());
                try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                copies.add(copy);
            }
            return copies;
        });
    }

    private static File mkdirs(String dir) throws IOException {
        File folder = new File(dir);
        // An existing folder passes; otherwise mkdirs must create it, parents included.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return folder;
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both the connect and the read waits are capped at 15 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 fails the download.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // The whole body is held in memory and returned as one array.
                return out.toByteArray();
            }
        } finally {
            // Runs on success and failure alike, releasing the connection.
            connection.disconnect();
        }
    }
}
