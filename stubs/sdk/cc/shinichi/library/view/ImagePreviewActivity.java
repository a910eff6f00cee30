// Stand-in for the cc.shinichi image-preview library's ImagePreviewActivity: pages through the
// started ImagePreview's images with Glide, from its index; the download button saves the shown
// image to the album (or hands the file to the preview's OnDownloadListener).
package cc.shinichi.library.view;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.tool.utility.image.DownloadPictureUtil;

/**
 * Shows the started ImagePreview's images in a pager that it builds in code, one plain ImageView
 * per page scaled with FIT_CENTER, so the pictures cannot be zoomed in this stub, unlike the
 * cc.shinichi preview library, which lets the user pinch-zoom a previewed image.
 */
public class ImagePreviewActivity extends Activity {

    private ImagePreview preview;
    private List<String> images;
    private ViewPager pager;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = ImagePreview.getStarted();
        if (preview == null) {
            finish();
            return;
        }
        images = preview.imageList == null ? new ArrayList<String>() : preview.imageList;
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new ImageAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setPadding(pad, pad, pad, pad);
        indicator.setVisibility(preview.showIndicator && images.size() > 1 ? View.VISIBLE : View.GONE);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        TextView download = new TextView(this);
        download.setText("保存");
        download.setTextColor(Color.WHITE);
        download.setPadding(pad, pad, pad, pad);
        download.setVisibility(preview.showDownButton ? View.VISIBLE : View.GONE);
        download.setOnClickListener(this::onDownloadClick);
        root.addView(download, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int index = Math.max(0, Math.min(preview.index, images.size() - 1));
        pager.setCurrentItem(index, false);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        indicator.setText((position + 1) + "/" + images.size());
    }

    private void onDownloadClick(View view) {
        if (preview.bigImageDownloadListener != null) {
            preview.bigImageDownloadListener.onClick(view, pager.getCurrentItem());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        download(pager.getCurrentItem());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (preview.bigImageDownloadListener != null) {
            preview.bigImageDownloadListener.onPermissionsRequest(granted);
        }
        if (granted) {
            download(pager.getCurrentItem());
        }
    }

    private void download(int position) {
        if (position >= images.size()) {
            return;
        }
        final String url = images.get(position);
        if (preview.onDownloadListener != null) {
            preview.onDownloadListener.onLoadStart();
        }
        File local = new File(url);
        if (local.isFile()) {
            onDownloaded(local, url);
            return;
        }
        Glide.with(this).downloadOnly().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                onDownloaded(resource, url);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (preview.onDownloadListener != null) {
                    preview.onDownloadListener.onLoadFailed();
                } else {
                    Toast.makeText(ImagePreviewActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    private void onDownloaded(File file, String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = System.currentTimeMillis() + ".jpg";
        } else if (!name.contains(".")) {
            name = name + ".jpg";
        }
        if (preview.onDownloadListener != null) {
            preview.onDownloadListener.onLoadSuccess(file, name);
            return;
        }
        if (!TextUtils.isEmpty(preview.folderName)) {
            name = preview.folderName + "/" + name;
        }
        DownloadPictureUtil.saveFileToAlbum(this, file, name, new DownloadPictureUtil.OnSaveAlbumListener() {
            @Override
            public void onSaveSuccess() {
                Toast.makeText(ImagePreviewActivity.this, "已保存到相册", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSaveFailed() {
                Toast.makeText(ImagePreviewActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(ImagePreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (preview.enableClickClose) {
                imageView.setOnClickListener(v -> finish());
            }
            if (preview.bigImageLongClickListener != null) {
                imageView.setOnLongClickListener(v -> preview.bigImageLongClickListener.onLongClick(images.get(position), v, position));
            }
            Glide.with(ImagePreviewActivity.this).load(images.get(position)).error(preview.errorPlaceHolder).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
