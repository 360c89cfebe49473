/*
 * Builds a share card for a product inside a dialog and saves it as a PNG when a share button is
 * tapped. The product image is fetched through the Fresco pipeline, copied off the callback thread
 * and handed to imageHandler, which sets it on the main thread. At the same time, QrCodeLoadTask
 * draws the QR code in the background and keeps the content hidden behind a progress bar until a
 * QR bitmap exists. Each share button renders cardLayout to a bitmap, saves it, dismisses the
 * dialog, and then reports the saved path to the optional ShareCallback.
 */
package com.valvato.miyan.module.shop.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.valvato.miyan.module.others.util.DisplayUtils;
import com.valvato.miyan.module.others.util.ImageUtils;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.system.constant.StoragePaths;

public class PromotionShareDialog extends Dialog implements View.OnClickListener {
    private String imageUrl;
    private String productName;
    private String price;
    private String shopName;
    private String qrContent;
    /**
     * Used for the image fetch and the QR size, and cast to Activity when the card is saved, so
     * the dialog must be built with an Activity or sharing throws ClassCastException.
     */
    private Context context;
    /**
     * Written by the image subscriber and read by imageHandler, so the handoff between the two
     * threads goes through this field.
     */
    private Bitmap productBitmap;
    private LinearLayout contentLayout;
    private RelativeLayout cardLayout;
    private ProgressBar loadingBar;
    private TextView productNameView;
    private TextView priceView;
    private TextView rmbView;
    private TextView shopNameView;
    private ImageView qrCodeView;
    private ImageView productImageView;
    private TextView cancelButton;
    private TextView momentsButton;
    private TextView wechatButton;
    /**
     * May stay null; the card is still saved and the dialog dismissed, but no one is notified.
     */
    private ShareCallback shareCallback;

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public PromotionShareDialog(Context context, String imageUrl,
                                String productName, String price,
                                String shopName, String qrContent) {
        super(context, R.style.customDialog);
        this.context = context;
        this.imageUrl = imageUrl;
        this.productName = productName;
        this.price = price;
        this.shopName = shopName;
        this.qrContent = qrContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_onekeyshare);
        // initViews looks up views from the layout set on the line above, so it must run after
        // setContentView.
        initViews();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private void initViews() {
        loadingBar = (ProgressBar) findViewById(R.id.progressBar);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        cardLayout = (RelativeLayout) findViewById(R.id.rl_card);
        productNameView = (TextView) findViewById(R.id.tv_product_name);
        priceView = (TextView) findViewById(R.id.tv_price);
        rmbView = (TextView) findViewById(R.id.tv_rmb);
        qrCodeView = (ImageView) findViewById(R.id.iv_product_qrcode);
        shopNameView = (TextView) findViewById(R.id.tv_shop_name);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        momentsButton = (TextView) findViewById(R.id.btn_send_to_moments);
        momentsButton.setOnClickListener(this);
        wechatButton = (TextView) findViewById(R.id.btn_send_to_wechat);
        wechatButton.setOnClickListener(this);
        productImageView = (ImageView) findViewById(R.id.iv_product);

        productNameView.setText(productName);
        if (TextUtils.isEmpty(productName)) {
            productNameView.setVisibility(View.GONE);
        }
        priceView.setText(price);
        // The price and the currency label are hidden together, so an empty price leaves no lone
        // currency symbol.
        if (TextUtils.isEmpty(price)) {
            priceView.setVisibility(View.GONE);
            rmbView.setVisibility(View.GONE);
        }
        shopNameView.setText(shopName);

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUrl))
                .setProgressiveRenderingEnabled(true)
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);
        // CallerThreadExecutor runs these callbacks on whichever thread delivers the result, which
        // need not be the main thread, so the view is updated through imageHandler rather than
        // here.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (bitmap != null) {
                    // A BaseBitmapDataSubscriber bitmap is only valid while this method runs, so a
                    // copy with the same config and mutability is kept instead.
                    productBitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                    // Message code 1 is the only one imageHandler acts on.
                    imageHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // On failure, only a centered toast is shown; the image view keeps whatever the
                // layout gives it, and no new fetch is started.
                ToastUtils.showCenteredToast(getContext(), "获取图片超时，请重试！");
            }
        }, CallerThreadExecutor.getInstance());
        // The QR task runs independently of the image fetch, so the content can appear before the
        // product image has arrived.
        new QrCodeLoadTask().execute();
    }

    /**
     * Shows the product image on the main thread once it has been fetched.
     */
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Guards against a message arriving when no copy was stored.
                    if (productBitmap != null) {
                        productImageView.setImageBitmap(productBitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_send_to_moments:
                // Captures the card as it looks right now, including the QR code and the product
                // image if it has loaded.
                Bitmap momentsBitmap = DisplayUtils.getViewBitmap(cardLayout);
                // The file name is the card directory plus the current time in milliseconds, with
                // a .png ending; the dialog closes only in onImageSaved, after the save reports a
                // path.
                ImageUtils.saveBitmap((Activity) context, momentsBitmap,
                        StoragePaths.productCardDir + System.currentTimeMillis() + ".png", false,
                        true, Bitmap.CompressFormat.PNG, new SingleCallback() {
                            @Override
                            public void onImageSaved(String imagePath) {
                                // Dismissing before notifying means the callback runs with the
                                // dialog already closed.
                                dismiss();
                                if (shareCallback != null)
                                    shareCallback.onShared(momentsButton, imagePath);
                            }
                        });
                break;
            case R.id.btn_send_to_wechat:
                // Same steps as the moments case; only the button passed to onShared differs, and
                // that is how the receiver tells the two targets apart.
                Bitmap wechatBitmap = DisplayUtils.getViewBitmap(cardLayout);
                ImageUtils.saveBitmap((Activity) context, wechatBitmap,
                        StoragePaths.productCardDir + System.currentTimeMillis() + ".png", false,
                        true, Bitmap.CompressFormat.PNG, new SingleCallback() {
                            @Override
                            public void onImageSaved(String imagePath) {
                                dismiss();
                                if (shareCallback != null)
                                    shareCallback.onShared(wechatButton, imagePath);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * The String parameter and result types are unused; the result travels through the qrBitmap
     * field, which doInBackground sets and onPostExecute reads.
     */
    class QrCodeLoadTask extends AsyncTask<String, Void, String> {
        Bitmap qrBitmap;

        public QrCodeLoadTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the content is hidden from the
            // first frame until the QR code is ready.
            loadingBar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The QR bitmap is made square, at 58dp converted to pixels for this screen, so it
            // matches the view it is shown in.
            int qrViewSize = DisplayUtils.dpToPx(context, 58.0F);
            qrBitmap = ImageUtils.createQrCode(qrViewSize, qrViewSize, qrContent);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The spinner and the content are switched only when a bitmap was produced.
            if (qrBitmap != null) {
                qrCodeView.setImageBitmap(qrBitmap);
                loadingBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface ShareCallback {
        /**
         * view is the tapped share button. imagePath is the path saveBitmap saved the card to.
         */
        void onShared(View view, String imagePath);
    }
}
