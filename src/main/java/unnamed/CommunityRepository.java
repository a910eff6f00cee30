/*
 * loadList and fetchPassword turn ApiClient replies into ApiResult answers, mapping server codes
 * to SUCCESS, NEED_AUTH or FAILURE. prepareItemImages chains fetchPassword, then downloadImages,
 * then drawPoster, then saveImages when saving was asked for. All file work runs on one static
 * single-thread executor, so downloads, album saves and share preparation from every instance run
 * one at a time in submission order. Answers reach callbacks through a main-thread Handler. The
 * page field is the only per-instance state, and it changes only when a page loads successfully.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.base.MainApplication;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.marketing.entities.CommunityItemDataInfo2;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cc.shinichi.library.tool.utility.image.DownloadPictureUtil;

/**
 * The community feeds' data: pages of posts, the goods password, the post's pictures (downloaded,
 * with a poster carrying the password), saving them to the album and preparing them for a
 * platform. Callbacks run on the main thread.
 */
public class CommunityRepository {

    /**
     * One request may call onResult more than once: downloadImages sends PROCESSING answers before
     * its final SUCCESS or FAILURE.
     */
    public interface Callback<T> {
        void onResult(ApiResult<T> result);
    }

    /**
     * Both the page size asked of the server and the threshold loadList uses to decide hasMore.
     */
    private static final int PAGE_SIZE = 10;
    /** Album folder of the saved pictures (the image preview saves there too). */
    private static final String ALBUM_DIR = "aikebao";
    /**
     * Static, so it is shared by every repository instance: a save queued by one screen waits
     * behind another screen's downloads.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "community-io");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Used by post to hand answers from the IO thread to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The last page loaded; loadList's mode 2 asks for the one after it. */
    private int page;

    public CommunityRepository() {
    }

    /**
     * mode 1 loads the first page again, mode 2 the next one. isSpecialTab: the tab (tabid 1) whose
     * posts carry goods; the server answers its posts with their goods either way.
     */
    public void loadList(int mode, String tabId, String typeId, boolean isSpecialTab, final Callback<List<CommunityItemDataInfo2>> callback) {
        // Mode 1 always asks for page 1; any other mode asks for page+1. For example, after pages
        // 1 and 2 have loaded, page is 2 and mode 2 requests page 3.
        final int next = mode == 1 ? 1 : page + 1;
        // A TreeMap sends the fields in sorted key order.
        Map<String, String> params = new TreeMap<>();
        params.put("tabid", tabId);
        params.put("typeid", typeId);
        params.put("page", String.valueOf(next));
        params.put("page_size", String.valueOf(PAGE_SIZE));
        ApiClient.getInstance().getCommunityItems(params, new HttpCallback<BasicResult<List<CommunityItemDataInfo2>>>() {
            @Override
            public void onSuccess(BasicResult<List<CommunityItemDataInfo2>> result) {
                // On any code other than 200, page is left as it was, so the next mode-2 call asks
                // for the same page again.
                if (result.meta.code != 200) {
                    callback.onResult(new ApiResult<>(ApiResult.Status.FAILURE, null, result.meta.msg));
                    return;
                }
                // page advances only here, after a successful reply, and only to the page that was
                // actually requested.
                page = next;
                List<CommunityItemDataInfo2> list = result.results == null ? new ArrayList<>() : result.results;
                ApiResult<List<CommunityItemDataInfo2>> answer = new ApiResult<>(ApiResult.Status.SUCCESS, list, null);
                // A full page counts as more: 10 items give true and 7 give false, so a final page
                // of exactly 10 leads to one more request that returns empty.
                answer.hasMore = list.size() >= PAGE_SIZE;
                callback.onResult(answer);
            }

            @Override
            public void onFailure(String msg) {
                callback.onResult(new ApiResult<>(ApiResult.Status.FAILURE, null, msg));
            }
        });
    }

    /** The password of the post's goods; NEED_AUTH with the authorization URL in data. */
    public void fetchPassword(CommunityItemDataInfo2 item, final Callback<String> callback) {
        Map<String, String> params = new TreeMap<>();
        // item_id is sent as its String.valueOf text.
        params.put("item_id", String.valueOf(item.item_id));
        ApiClient.getInstance().getCommunityPassword(params, new HttpCallback<BasicResult<String>>() {
            @Override
            public void onSuccess(BasicResult<String> result) {
                if (result.meta.code == 200) {
                    callback.onResult(new ApiResult<>(ApiResult.Status.SUCCESS, result.results, null));
                } else if (result.meta.code == -10004) {
                    callback.onResult(new ApiResult<>(ApiResult.Status.NEED_AUTH, result.results, result.meta.msg));
                } else {
                    callback.onResult(new ApiResult<>(ApiResult.Status.FAILURE, null, result.meta.msg));
                }
            }

            @Override
            public void onFailure(String msg) {
                callback.onResult(new ApiResult<>(ApiResult.Status.FAILURE, null, msg));
            }
        });
    }

    /** The post's pictures and poster saved to the album; data.second is the text to show (NEED_AUTH: the authorization URL). */
    public void saveItemPictures(LayoutInflater inflater, CommunityItemDataInfo2 item, Callback<Pair<List<File>, String>> callback) {
        prepareItemImages(inflater, item, true, callback);
    }

    /** The post's pictures and poster for the share dialog in data.first (NEED_AUTH: data.second is the authorization URL). */
    public void createShareImages(LayoutInflater inflater, CommunityItemDataInfo2 item, Callback<Pair<List<File>, String>> callback) {
        prepareItemImages(inflater, item, false, callback);
    }

    private void prepareItemImages(final LayoutInflater inflater, final CommunityItemDataInfo2 item, final boolean save,
                                   final Callback<Pair<List<File>, String>> callback) {
        // Every later step runs only after the password call succeeds, because the poster needs
        // the password.
        fetchPassword(item, password -> {
            if (password.status != ApiResult.Status.SUCCESS) {
                // NEED_AUTH and FAILURE are passed on as they are; the password answer's data (the
                // authorization URL for NEED_AUTH) goes into the Pair's second slot, and the first
                // slot is null.
                callback.onResult(new ApiResult<>(password.status, new Pair<>(null, password.data), password.message));
                return;
            }
            // PROCESSING answers fall through both branches and are dropped, so callers of this
            // chain never see download progress.
            downloadImages(item, images -> {
                if (images.status == ApiResult.Status.FAILURE) {
                    callback.onResult(new ApiResult<>(ApiResult.Status.FAILURE, null, images.message));
                } else if (images.status == ApiResult.Status.SUCCESS) {
                    // Copied so that inserting the poster does not change the list downloadImages
                    // returned.
                    final List<File> files = new ArrayList<>(images.data);
                    try {
                        // The poster always goes first, ahead of the post's own pictures.
                        files.add(0, drawPoster(inflater, item, password.data));
                    } catch (Exception e) {
                        callback.onResult(new ApiResult<>(ApiResult.Status.FAILURE, null, "海报生成失败"));
                        return;
                    }
                    if (!save) {
                        callback.onResult(new ApiResult<>(ApiResult.Status.SUCCESS, new Pair<>(files, password.data), null));
                        return;
                    }
                    // On success the caller gets a fixed message in place of the password; the
                    // album folder name that saveImages returns is not used.
                    saveImages(files, saved -> callback.onResult(saved.status == ApiResult.Status.SUCCESS
                            ? new ApiResult<>(ApiResult.Status.SUCCESS, new Pair<>(files, "文案已复制，图片已保存到相册"), null)
                            : new ApiResult<>(ApiResult.Status.FAILURE, null, saved.message)));
                }
            });
        });
    }

    /** A picture of the post's text and goods password, written to the cache. */
    private File drawPoster(LayoutInflater inflater, CommunityItemDataInfo2 item, String password) throws Exception {
        // Inflated with no parent, then laid out by hand below, since the view is never attached
        // to a window.
        View poster = inflater.inflate(R.layout.feeds_share_poster, null);
        ((TextView) poster.findViewById(R.id.poster_content)).setText(Html.fromHtml(String.valueOf(item.content)));
        ((TextView) poster.findViewById(R.id.poster_password)).setText(password);
        // The width is fixed at 720 px. The height comes from measuring with UNSPECIFIED, so the
        // length of the text decides how tall the poster is.
        int width = 720;
        poster.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Math.max(1, …) keeps the height at least 1, because Bitmap.createBitmap throws for a
        // zero height.
        poster.layout(0, 0, width, Math.max(1, poster.getMeasuredHeight()));
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, poster.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        poster.draw(new Canvas(bitmap));
        // Named by item id, so a later poster for the same post overwrites the earlier one.
        File file = new File(cacheDir(), "poster_" + item.item_id + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Downloads the post's pictures; PROCESSING answers report the progress. */
    public void downloadImages(final CommunityItemDataInfo2 item, final Callback<List<File>> callback) {
        IO.execute(() -> {
            List<File> files = new ArrayList<>();
            // A null picture list counts as zero pictures: no progress answers, then SUCCESS with
            // an empty list.
            int count = item.image == null ? 0 : item.image.size();
            try {
                for (int i = 0; i < count; i++) {
                    // Progress is sent before each download starts: with 3 pictures the texts end
                    // in 1/3, 2/3 and 3/3.
                    post(callback, new ApiResult<>(ApiResult.Status.PROCESSING, null, "正在下载图片 " + (i + 1) + "/" + count));
                    String url = item.image.get(i).img;
                    // The name joins item id, index and the URL's last segment; for example, item
                    // 42, index 0 and a URL ending in /a.jpg give 42_0_a.jpg, so pictures of
                    // different posts do not collide.
                    File file = new File(cacheDir(), item.item_id + "_" + i + "_" + Uri.parse(url).getLastPathSegment());
                    ShareModel.download(url, file);
                    files.add(file);
                }
            } catch (Exception e) {
                // The first failed download ends the loop; files already downloaded stay in the
                // cache but are not returned.
                post(callback, new ApiResult<>(ApiResult.Status.FAILURE, null, "图片下载失败"));
                return;
            }
            post(callback, new ApiResult<>(ApiResult.Status.SUCCESS, files, null));
        });
    }

    /** Copies the pictures into the album; data is the album folder. */
    public void saveImages(final List<File> files, final Callback<String> callback) {
        // Runs on the same IO thread, so a save queued after downloads waits for them to finish.
        IO.execute(() -> post(callback, saveToAlbum(files)));
    }

    private ApiResult<String> saveToAlbum(List<File> files) {
        // A one-element array so the anonymous listener can set the flag.
        final boolean[] failed = {false};
        for (File file : files) {
            DownloadPictureUtil.saveFileToAlbum(context(), file, ALBUM_DIR + "/" + file.getName(), new DownloadPictureUtil.OnSaveAlbumListener() {
                @Override
                public void onSaveSuccess() {
                }

                @Override
                public void onSaveFailed() {
                    failed[0] = true;
                }
            });
        }
        // The flag is read right after the loop, so only failures reported before saveFileToAlbum
        // returns count. One such failure makes the whole answer FAILURE.
        return failed[0] ? new ApiResult<>(ApiResult.Status.FAILURE, null, "保存失败")
                : new ApiResult<>(ApiResult.Status.SUCCESS, ALBUM_DIR, null);
    }

    /**
     * The pictures as the platform takes them: UMImages (QZone through the share SDK) and file
     * Uris (QQ, WeChat). For Moments they are also saved to the album, where the user picks them.
     */
    public void prepareShare(final SHARE_MEDIA platform, final List<File> files, final Callback<Pair<UMImage[], ArrayList<Uri>>> callback) {
        IO.execute(() -> {
            // For Moments the album save comes first; if it fails, no share data is built.
            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                ApiResult<String> saved = saveToAlbum(files);
                if (saved.status != ApiResult.Status.SUCCESS) {
                    post(callback, new ApiResult<>(ApiResult.Status.FAILURE, null, saved.message));
                    return;
                }
            }
            // images and uris are filled in the same order as files, so index i refers to the same
            // picture in both.
            UMImage[] images = new UMImage[files.size()];
            ArrayList<Uri> uris = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                images[i] = new UMImage(context(), files.get(i));
                uris.add(Uri.fromFile(files.get(i)));
            }
            post(callback, new ApiResult<>(ApiResult.Status.SUCCESS, new Pair<>(images, uris), null));
        });
    }

    /** Counts one share of the post on the server; the answer is not used. */
    public void reportShare(String tabId, String itemId) {
        Map<String, String> params = new TreeMap<>();
        params.put("tab", tabId);
        params.put("type", "1");
        params.put("share", "1");
        params.put("baokuanId", itemId);
        // Both callbacks are empty: a failed report is neither retried nor shown.
        ApiClient.getInstance().reportShareCount(params, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Every answer produced on the IO thread goes through here, so callbacks always run on the
     * main thread.
     */
    private <T> void post(final Callback<T> callback, final ApiResult<T> result) {
        mainHandler.post(() -> callback.onResult(result));
    }

    private static Context context() {
        return MainApplication.instance;
    }

    private static File cacheDir() {
        // Creates the folder on every call if it is missing; the result of mkdirs is not checked.
        File dir = new File(context().getCacheDir(), Constants.CACHE_DIR + "/community");
        dir.mkdirs();
        return dir;
    }
}
