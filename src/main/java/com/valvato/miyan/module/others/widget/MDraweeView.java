/*
 * Wraps a Fresco drawee so that each accepted image request builds a new pipeline controller for a
 * URI, reuses the current one through setOldController, and passes the URI to
 * ImageLoadTracker.track. String, file and resource inputs are turned into URIs and funnelled into
 * two paths. One takes a caller's listener; the other installs its own listener to resize the view
 * once the final image arrives. Sizing works either through aspectRatio, which onMeasure uses to
 * derive height from width, or by rewriting the layout params directly.
 */
package com.valvato.miyan.module.others.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;

/**
 * 封装DraweeView,优化图片加载，设置加载图片尺寸
 */
public class MDraweeView extends SimpleDraweeView {

    public MDraweeView(Context context) {
        super(context);
    }

    public MDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null string is ignored silently, with no callback.
     */
    public void setImageByWidthAuto(String url, final int width) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            setImageByWidthAuto(uri, width);
        }
    }

    public void setImageByWidthAuto(Uri uri, final int width) {
        // A null or empty URI leaves the current image unchanged.
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return;
        }

        BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                applyImageInfo(id, (ImageInfo) imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                applyIntermediateInfo(id, (ImageInfo) imageInfo);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }

            public void applyImageInfo(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                // Only the final image triggers resizing, and only for a positive width, so the
                // width-0 calls from setImage(Uri) and setImage(String) load without changing
                // size.
                if (imageInfo != null && width > 0) {
                    setSizeByWidthAuto(imageInfo.getWidth(), imageInfo.getHeight(), width);
                }
            }

            public void applyIntermediateInfo(String id, @Nullable ImageInfo imageInfo) {
            }
        };


        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
            .setCallerContext(null)
            .setUri(uri)
            .setOldController(getController())
            .setTapToRetryEnabled(false);
        builder.setControllerListener(controllerListener);

        DraweeController controller = builder.build();

        this.setController(controller);
        ImageLoadTracker.track(uri);
    }

    public void setImage(Uri uri, ControllerListener controllerListener) {
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setCallerContext(null)
                .setUri(uri)
                .setOldController(getController())
                .setTapToRetryEnabled(false);
            builder.setControllerListener(controllerListener);

            DraweeController controller = builder.build();

            this.setController(controller);
            ImageLoadTracker.track(uri);
        } else {
            // The listener is invoked directly here, so it must not be null; the failure is
            // reported synchronously with the id "emptyUrl".
            controllerListener.onFailure("emptyUrl", new NullPointerException("emptyUrl"));
        }
    }

    public void setImage(String url, ControllerListener controllerListener) {
        if (TextUtils.isEmpty(url)) {
            controllerListener.onFailure("emptyUrl", new NullPointerException("emptyUrl"));
        } else {
            setImage(Uri.parse(url), controllerListener);
        }
    }

    /**
     * A missing file is reported through the same emptyUrl failure instead of building a request.
     */
    public void setImage(File file, ControllerListener controllerListener) {
        if (file != null && file.exists()) {
            setImage(Uri.fromFile(file), controllerListener);
        } else {
            controllerListener.onFailure("emptyUrl", new NullPointerException("emptyUrl"));
        }
    }

    public void setImage(Uri uri) {
        setImageByWidthAuto(uri, 0);
    }

    public void setImage(int res) {
        setImage(Uri.parse("res://" + this.getContext().getPackageName() + "/" + res));
    }

    public void setImage(File file) {
        // Unlike the listener overload, this makes no existence check, and file must be non-null.
        setImage(Uri.parse("file://" + file.getAbsolutePath()));
    }

    public void setImage(String url) {
        setImageByWidthAuto(url, 0);
    }

    /**
     * 0 means onMeasure defers to the superclass; any positive value fixes the height at width
     * times this ratio.
     */
    private double aspectRatio = 0.0;

    @SuppressWarnings("SameParameterValue")
    public void setSize(int imageWidth, int imageHeight) {
        // Double.valueOf forces floating-point division. Example: 200 by 100 gives 0.5.
        aspectRatio = imageHeight / Double.valueOf(imageWidth);
        requestLayout();
    }

    public void setSizeByWidthAuto(int imageWidth, int imageHeight, int width) {
        if (width != 0) {
            // The image dimensions are not used, and height is fixed at 32/75 of width. Example:
            // width 750 gives 750 * 32 / 75 = 320 and a ratio of about 0.4267.
            int height = width * 32 / 75;

            ViewGroup.LayoutParams layoutParams = getLayoutParams();

            // The params' height is compared but not written, so the ratio and relayout are
            // applied whenever the declared height differs, as with wrap_content; getLayoutParams
            // must already be non-null.
            if (layoutParams.height != height) {
                this.aspectRatio = height / Double.valueOf(width);
                requestLayout();
            }
        }
    }

    public void setSizeByHeightAuto(int imageWidth, int imageHeight, int height) {
        if (height != 0) {
            // Example: height 200 with a 300 by 400 image gives 200 * 300 / 400 = 150, with the
            // fraction truncated.
            int width = (int) (height * imageWidth / Double.valueOf(imageHeight));

            ViewGroup.LayoutParams layoutParams = getLayoutParams();

            // Writes the size into the layout params instead of aspectRatio, and only when it
            // changed, which avoids needless relayouts.
            if (layoutParams.height != height || layoutParams.width != width) {
                layoutParams.width = width;
                layoutParams.height = height;
                setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0.0) {
            // The spec size is used whatever its mode.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * aspectRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
