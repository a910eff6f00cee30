// Stand-in for the cc.shinichi image-preview library's ImagePreview, which no registry here serves:
// a builder whose start() opens ImagePreviewActivity on the image list from the given index.
// Options the small preview does not need (load strategy, zoom/drag, close button, custom layout)
// are accepted and ignored.
package cc.shinichi.library;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import cc.shinichi.library.tool.utility.image.DownloadPictureUtil;
import cc.shinichi.library.view.ImagePreviewActivity;
import cc.shinichi.library.view.listener.OnBigImageDownloadListener;
import cc.shinichi.library.view.listener.OnBigImageLongClickListener;

public class ImagePreview {

    public enum LoadStrategy {
        AlwaysOrigin
    }

    private static ImagePreview started;

    // Read by ImagePreviewActivity.
    public Context context;
    public int index;
    public List<String> imageList;
    public String folderName;
    public boolean enableClickClose;
    public boolean showDownButton;
    public boolean showIndicator;
    public int errorPlaceHolder;
    public OnBigImageDownloadListener bigImageDownloadListener;
    public OnBigImageLongClickListener bigImageLongClickListener;
    public DownloadPictureUtil.OnDownloadListener onDownloadListener;

    /** A fresh builder each time, so no listener of an earlier preview stays behind. */
    public static ImagePreview getInstance() {
        return new ImagePreview();
    }

    /** The preview last started, which ImagePreviewActivity shows. */
    public static ImagePreview getStarted() {
        return started;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        return this;
    }

    public ImagePreview setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    public ImagePreview setZoomTransitionDuration(int duration) {
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enable) {
        this.enableClickClose = enable;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enable) {
        return this;
    }

    public ImagePreview setShowCloseButton(boolean show) {
        return this;
    }

    public ImagePreview setShowDownButton(boolean show) {
        this.showDownButton = show;
        return this;
    }

    public ImagePreview setShowIndicator(boolean show) {
        this.showIndicator = show;
        return this;
    }

    public ImagePreview setErrorPlaceHolder(int resId) {
        this.errorPlaceHolder = resId;
        return this;
    }

    public ImagePreview setBigImageDownloadListener(OnBigImageDownloadListener listener) {
        this.bigImageDownloadListener = listener;
        return this;
    }

    public ImagePreview setBigImageLongClickListener(OnBigImageLongClickListener listener) {
        this.bigImageLongClickListener = listener;
        return this;
    }

    public ImagePreview setLayoutId(int layoutId) {
        return this;
    }

    public ImagePreview setOnDownloadListener(DownloadPictureUtil.OnDownloadListener listener) {
        this.onDownloadListener = listener;
        return this;
    }

    public void start() {
        started = this;
        context.startActivity(new Intent(context, ImagePreviewActivity.class));
    }
}
