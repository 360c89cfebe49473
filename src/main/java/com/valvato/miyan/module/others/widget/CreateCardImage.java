/*
 * Builds a 720px-wide share card: a square product image at the top, followed by title, price,
 * name and description text stacked below. setData fetches the image through the Fresco pipeline,
 * and both the success and failure paths hand off to createCard on the main thread. createCard
 * lays out the text with StaticLayout to size the bitmap, draws everything, and passes the PNG to
 * ImageUtils.saveBitmap together with the callback set earlier.
 */
package com.valvato.miyan.module.others.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.valvato.miyan.R;
import com.valvato.miyan.module.others.cart.SingleCallback;
import com.valvato.miyan.module.others.util.ImageUtils;
import com.valvato.miyan.module.system.constant.StoragePaths;

/**
 * 生成分享卡片图：商品图片 + 标题、价格、名称、描述，画成一张图片保存后通过 SingleCallback.onImageSaved(图片路径) 返回
 */
public class CreateCardImage extends View {
    /**
     * The image area is CARD_WIDTH square, so this is both the card width and the image height.
     */
    private static final int CARD_WIDTH = 720;
    private static final int PADDING = 32;

    private SingleCallback callback;
    /**
     * Bound to the main looper so drawing and saving run on the main thread, whichever thread the
     * pipeline delivers on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public CreateCardImage(Context context) {
        super(context);
    }

    public CreateCardImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be set before setData; the value is read only when the card is saved.
     */
    public void setCallback(SingleCallback callback) {
        this.callback = callback;
    }

    /**
     * 先用 Fresco 取商品图片，取到（或失败）后在主线程生成卡片
     */
    public void setData(final String title, final String price, final String name, String imageUrl, final String desc) {
        // No URL means no fetch, and the card is built at once with a grey placeholder.
        if (TextUtils.isEmpty(imageUrl)) {
            createCard(null, title, price, name, desc);
            return;
        }
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(imageRequest, getContext());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // 回调结束后管线会回收该图片，所以先复制一份
                final Bitmap image = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
                // CallerThreadExecutor runs this callback on the pipeline's own thread, so the
                // work is posted to the main looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        createCard(image, title, price, name, desc);
                    }
                });
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // 图片取不到时生成不带图片的卡片
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        createCard(null, title, price, name, desc);
                    }
                });
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * The context must be an Activity, because it is cast for saving.
     */
    private void createCard(Bitmap image, String title, String price, String name, String desc) {
        // Text is wrapped to 720 - 2 * 32 = 656px.
        int textWidth = CARD_WIDTH - PADDING * 2;
        StaticLayout titleLayout = textLayout(title, 36, getResources().getColor(R.color.miiyan_txt_black), textWidth);
        // The currency sign is added only to a non-empty price.
        StaticLayout priceLayout = textLayout(TextUtils.isEmpty(price) ? "" : "¥" + price, 44,
                getResources().getColor(R.color.theme_red), textWidth);
        StaticLayout nameLayout = textLayout(name, 28, getResources().getColor(R.color.miiyan_txt_default), textWidth);
        StaticLayout descLayout = textLayout(desc, 28, getResources().getColor(R.color.miiyan_txt_default), textWidth);

        // Example: with text blocks 50, 60, 40 and 40px tall, the height is 720 + 32 + (50 + 16) +
        // (60 + 16) + (40 + 16) + (40 + 16) + 16 = 1022.
        int height = CARD_WIDTH + PADDING;
        StaticLayout[] layouts = {titleLayout, priceLayout, nameLayout, descLayout};
        for (StaticLayout layout : layouts) {
            height += layout.getHeight() + PADDING / 2;
        }
        height += PADDING / 2;

        Bitmap card = Bitmap.createBitmap(CARD_WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);
        Rect imageRect = new Rect(0, 0, CARD_WIDTH, CARD_WIDTH);
        if (image != null) {
            // 居中裁成正方形
            int side = Math.min(image.getWidth(), image.getHeight());
            // Example: an 800x600 image gives side 600, left 100 and top 0, so the middle 600x600
            // is scaled to 720x720.
            int left = (image.getWidth() - side) / 2;
            int top = (image.getHeight() - side) / 2;
            canvas.drawBitmap(image, new Rect(left, top, left + side, top + side), imageRect,
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            Paint placeholder = new Paint();
            placeholder.setColor(getResources().getColor(R.color.miiyan_bg_gray));
            canvas.drawRect(imageRect, placeholder);
        }
        // This starts at the same offset, and each block is followed by the same 16px gap used to
        // size the bitmap, so the text fits it exactly.
        int y = CARD_WIDTH + PADDING;
        for (StaticLayout layout : layouts) {
            // save/restore undoes each translate, so every block is positioned from the card
            // origin.
            canvas.save();
            canvas.translate(PADDING, y);
            layout.draw(canvas);
            canvas.restore();
            y += layout.getHeight() + PADDING / 2;
        }

        ImageUtils.saveBitmap((Activity) getContext(), card,
                StoragePaths.productCardDir + System.currentTimeMillis() + ".png", false,
                true, Bitmap.CompressFormat.PNG, callback);
    }

    private StaticLayout textLayout(String text, int textSize, int color, int width) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(color);
        // Null text becomes an empty string, and a line spacing multiplier of 1.2 is applied.
        return new StaticLayout(text == null ? "" : text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
    }
}
