package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.goods.entities.GoodsInfo;
import com.app.bfb.share.entities.ShareInfo;
import com.app.bfb.share.entities.ShareMicroprogramInfo;
import com.app.bfb.user_setting.entities.UsersInfoReal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cc.shinichi.library.tool.utility.image.DownloadPictureUtil;

/**
 * The goods share page's data, built on the ShareInfo it is given: the goods text, the gallery
 * (slot 0 is the poster drawn from the first picture), the share texts picked by the text mask,
 * the sharer's name, avatar and invite code, the mini programs, and the pictures prepared for a
 * share or saved to the album. Callbacks and change codes arrive on the main thread.
 */
public class ShareModel {
    /** Text mask bits: the goods command word, the link text, the invite text. */
    public static final int TEXT_COMMAND = 1;
    public static final int TEXT_LINK = 2;
    public static final int TEXT_INVITE = 4;
    /** Change codes: header and texts (1), the grid's pictures (2), goods info handed back after a share (5). */
    public static final int CHANGE_TEXTS = 1;
    public static final int CHANGE_IMAGES = 2;
    public static final int CHANGE_GOODS = 5;
    /** Album folder of the saved pictures. */
    private static final String ALBUM_DIR = "bfb";
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "share-io");
        thread.setDaemon(true);
        return thread;
    });

    public static class Result {
        public enum Status {
            SUCCESS, FAILURE, PROCESSING
        }

        public Status status;
        public Object data;
        public String message;

        Result(Status status, Object data, String message) {
            this.status = status;
            this.data = data;
            this.message = message;
        }
    }

    public interface OnChangeListener {
        void onChange(int code);
    }

    public interface Callback {
        void onResult(Result result);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnChangeListener> listeners = new ArrayList<>();
    private ShareInfo goodsInfo;
    private int textMask = TEXT_COMMAND | TEXT_LINK | TEXT_INVITE;
    private String inviteCode;
    private volatile File posterFile;

    /** Works on a copy, so the ShareInfo given (the intent's, read again on a recreate) keeps its gallery. */
    public ShareModel(ShareInfo shareInfo) {
        goodsInfo = ObjectCopyUtil.deepCopy(shareInfo);
        if (!goodsInfo.commodityGallery.isEmpty()) {
            goodsInfo.commodityGallery.add(0, goodsInfo.commodityGallery.get(0));
        }
        if (TextUtils.isEmpty(goodsInfo.goods_text)) {
            goodsInfo.goods_text = goodsText(goodsInfo);
        }
    }

    private static String goodsText(ShareInfo info) {
        StringBuilder text = new StringBuilder(String.valueOf(info.commodityName));
        GoodsInfo goods = info.goodsInfo;
        if (goods != null) {
            text.append("\n【原价】¥").append(MoneyFormatter.formatPrice(String.valueOf(goods.originalPrice)));
            if (!MoneyFormatter.isZero(goods.couponPrice)) {
                text.append("\n【券后价】¥").append(MoneyFormatter.formatPrice(String.valueOf(goods.getUseCouponPrice())));
            }
        }
        return text.toString();
    }

    public ShareInfo getGoodsInfo() {
        return goodsInfo;
    }

    /** After a share: the goods info as the page holds it now. */
    public void updateGoodsInfo(ShareInfo info) {
        goodsInfo = info;
        notifyChange(CHANGE_GOODS);
    }

    public void addChangeListener(OnChangeListener listener) {
        listeners.add(listener);
    }

    private void notifyChange(int code) {
        for (OnChangeListener listener : new ArrayList<>(listeners)) {
            listener.onChange(code);
        }
    }

    public int getTextMask() {
        return textMask;
    }

    public void setTextMask(int textMask) {
        this.textMask = textMask;
    }

    public boolean isCommandTextSelected(int mask) {
        return (mask & TEXT_COMMAND) != 0;
    }

    public boolean isShareTextSelected(int mask) {
        return (mask & TEXT_LINK) != 0;
    }

    public boolean isInviteTextSelected(int mask) {
        return (mask & TEXT_INVITE) != 0;
    }

    /** Every share text the goods has, by type: command_word_text, shareText, invite_text. */
    public LinkedHashMap<String, String> getShareTexts() {
        LinkedHashMap<String, String> texts = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(goodsInfo.kl)) {
            texts.put("command_word_text", "复制这条信息" + goodsInfo.kl + "，打开手机淘宝即可领券购买");
        }
        if (!TextUtils.isEmpty(goodsInfo.shareUrl)) {
            texts.put("shareText", "【下单链接】" + goodsInfo.shareUrl);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            texts.put("invite_text", "【邀请码】" + inviteCode);
        }
        return texts;
    }

    /** One bit per gallery slot. */
    public int getAllImagesMask() {
        return (1 << goodsInfo.commodityGallery.size()) - 1;
    }

    public boolean isAllImagesSelected(int mask) {
        return (mask & getAllImagesMask()) == getAllImagesMask();
    }

    /** The poster of slot 0; null until it is drawn. */
    public File getPosterFile() {
        return posterFile;
    }

    /** Reloads the sharer's name, avatar and invite code (code 1) and draws the poster again (code 2). */
    public void refreshShareData(LayoutInflater inflater) {
        final Context context = inflater.getContext().getApplicationContext();
        if (UserSession.isLoggedIn()) {
            Map<String, String> params = new TreeMap<>();
            params.put("fields", "nickName,avatar,yaoqingma");
            ApiClient.getInstance().getUserInfo(params, new HttpCallback<BasicInfo<UsersInfoReal>>() {
                @Override
                public void onSuccess(BasicInfo<UsersInfoReal> result) {
                    if (result.isSuccess() && result.data != null) {
                        goodsInfo.nickname = result.data.nickName;
                        goodsInfo.avatar = result.data.avatar;
                        inviteCode = result.data.yaoqingma;
                        notifyChange(CHANGE_TEXTS);
                    }
                }

                @Override
                public void onFailure(String msg) {
                }
            });
        }
        IO.execute(() -> {
            try {
                drawPoster(context);
            } catch (Exception ignored) {
            }
            mainHandler.post(() -> notifyChange(CHANGE_IMAGES));
        });
    }

    /** The WeChat mini programs the goods can be shared as; data is a List of ShareMicroprogramInfo. */
    public void loadMicroprograms(final Callback callback) {
        Map<String, String> params = new TreeMap<>();
        params.put("goodsId", goodsInfo.goodsInfo == null ? "" : goodsInfo.goodsInfo.commodityID);
        params.put("itemSource", String.valueOf(goodsInfo.itemSource));
        ApiClient.getInstance().getShareMicroprograms(params, new HttpCallback<BasicInfo<List<ShareMicroprogramInfo>>>() {
            @Override
            public void onSuccess(BasicInfo<List<ShareMicroprogramInfo>> result) {
                callback.onResult(result.isSuccess()
                        ? new Result(Result.Status.SUCCESS, result.data == null ? new ArrayList<>() : result.data, null)
                        : new Result(Result.Status.FAILURE, null, result.msg));
            }

            @Override
            public void onFailure(String msg) {
                callback.onResult(new Result(Result.Status.FAILURE, null, msg));
            }
        });
    }

    /**
     * The pictures of the slots set in selectionMask, as files (an ArrayList of File; empty when
     * none is set). mode: 1 QZone, 2 WeChat official account; both take the same files.
     */
    public void prepareShareImages(LayoutInflater inflater, final int selectionMask, int mode, final Callback callback) {
        final Context context = inflater.getContext().getApplicationContext();
        IO.execute(() -> {
            Result result;
            try {
                result = new Result(Result.Status.SUCCESS, selectedFiles(context, selectionMask), null);
            } catch (Exception e) {
                result = new Result(Result.Status.FAILURE, null, "图片下载失败");
            }
            final Result answer = result;
            mainHandler.post(() -> callback.onResult(answer));
        });
    }

    /** Saves the pictures of the slots set in selectionMask into the album. */
    public void saveImages(LayoutInflater inflater, final int selectionMask, final SaveCallback callback) {
        final Context context = inflater.getContext().getApplicationContext();
        IO.execute(() -> {
            final boolean[] failed = {false};
            try {
                for (File file : selectedFiles(context, selectionMask)) {
                    DownloadPictureUtil.saveFileToAlbum(context, file, ALBUM_DIR + "/" + file.getName(), new DownloadPictureUtil.OnSaveAlbumListener() {
                        @Override
                        public void onSaveSuccess() {
                        }

                        @Override
                        public void onSaveFailed() {
                            failed[0] = true;
                        }
                    });
                }
            } catch (Exception e) {
                failed[0] = true;
            }
            mainHandler.post(() -> {
                if (failed[0]) {
                    callback.onFailure();
                } else {
                    callback.onSuccess();
                }
            });
        });
    }

    public static ArrayList<Uri> convertFiles(List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        return uris;
    }

    /** Runs on the IO thread. */
    private ArrayList<File> selectedFiles(Context context, int mask) throws Exception {
        ArrayList<File> files = new ArrayList<>();
        List<String> gallery = goodsInfo.commodityGallery;
        for (int i = 0; i < gallery.size(); i++) {
            if ((mask & (1 << i)) == 0) {
                continue;
            }
            if (i == 0) {
                files.add(posterFile != null ? posterFile : drawPoster(context));
            } else {
                String name = Uri.parse(gallery.get(i)).getLastPathSegment();
                files.add(download(gallery.get(i), new File(cacheDir(context), goodsId() + "_" + i + "_" + name)));
            }
        }
        return files;
    }

    /**
     * Draws the poster on the IO thread: the first picture, the goods name, the price and the
     * link. A picture that does not load leaves its area white.
     */
    private File drawPoster(Context context) throws Exception {
        int width = 750;
        Bitmap bitmap = Bitmap.createBitmap(width, 1100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (!goodsInfo.commodityGallery.isEmpty()) {
            try {
                File picture = download(goodsInfo.commodityGallery.get(0), new File(cacheDir(context), goodsId() + "_poster_src"));
                Bitmap source = BitmapFactory.decodeFile(picture.getPath());
                if (source != null) {
                    canvas.drawBitmap(source, null, new Rect(0, 0, width, width), new Paint(Paint.FILTER_BITMAP_FLAG));
                }
            } catch (Exception ignored) {
            }
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF363636);
        paint.setTextSize(36);
        String[] lines = goodsInfo.goods_text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            paint.setColor(i == 0 ? 0xFF363636 : 0xFFFF4D4F);
            canvas.drawText(TextUtils.ellipsize(lines[i], paint, width - 60, TextUtils.TruncateAt.END).toString(), 30, 820 + i * 60, paint);
        }
        if (!TextUtils.isEmpty(goodsInfo.shareUrl)) {
            paint.setColor(0xFF9B9B9B);
            paint.setTextSize(24);
            canvas.drawText(TextUtils.ellipsize(goodsInfo.shareUrl, paint, width - 60, TextUtils.TruncateAt.END).toString(), 30, 1060, paint);
        }
        // A new name each time, so the grid does not show a cached older poster.
        File file = new File(cacheDir(context), "poster_" + goodsId() + "_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        posterFile = file;
        return file;
    }

    private String goodsId() {
        return goodsInfo.goodsInfo == null ? "goods" : goodsInfo.goodsInfo.commodityID;
    }

    private static File cacheDir(Context context) {
        File dir = new File(context.getCacheDir(), Constants.CACHE_DIR + "/share");
        dir.mkdirs();
        return dir;
    }

    /** Fetches address into file (15 s timeouts; anything but 200 fails). */
    static File download(String address, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }
}
