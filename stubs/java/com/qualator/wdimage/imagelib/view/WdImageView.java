package com.qualator.wdimage.imagelib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the maker's image view: loads an http/https or file URL off the main thread and
 * posts the bitmap back; a plain grey placeholder shows until then or on failure. An aspect ratio
 * (width / height) set by setAspectRatio fixes the height from the measured width.
 */
public class WdImageView extends ImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "WdImageView-loader");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private float aspectRatio;
    private String url;

    public WdImageView(Context context) {
        this(context, null);
    }

    public WdImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setAspectRatio(float ratio) {
        if (ratio != aspectRatio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    public void load(final String imageUrl) {
        url = imageUrl;
        setImageDrawable(new ColorDrawable(0xFFEEEEEE));
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        LOADER.execute(() -> {
            final Bitmap bitmap = decode(imageUrl);
            if (bitmap != null) {
                MAIN.post(() -> {
                    if (imageUrl.equals(url)) {
                        setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String imageUrl) {
        Uri uri = Uri.parse(imageUrl);
        String scheme = uri.getScheme();
        try (InputStream in = "file".equals(scheme) ? new FileInputStream(uri.getPath())
                : ("http".equals(scheme) || "https".equals(scheme)) ? new URL(imageUrl).openStream() : null) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = Math.round(width / aspectRatio);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
