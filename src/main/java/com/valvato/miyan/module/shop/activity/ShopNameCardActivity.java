/*
 * Shows a shop's business card built from the ShopIndexData passed in the "shop_index_data" extra,
 * with the shop title and a QR code of the shop's code URL, and lets the user save, share or copy
 * it. initView reads shopData, so it depends on initData having run first. The QR bitmap is
 * generated off the main thread once the image view has been measured. Saving and sharing both
 * render the card layout to a PNG. Sharing then opens a share dialog with this activity as the
 * listener, and after a successful share it passes the shop's score and share content to
 * RequestHelper.
 */
package com.valvato.miyan.module.shop.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.cart.SingleCallback;
import com.valvato.miyan.module.others.req.RequestHelper;
import com.valvato.miyan.module.others.util.DisplayUtils;
import com.valvato.miyan.module.others.util.ImageUtils;
import com.valvato.miyan.module.others.util.ShareHelper;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.widget.PageHeaderView;
import com.valvato.miyan.module.shop.bean.ShopIndexData;
import com.valvato.miyan.module.system.constant.StoragePaths;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShopNameCardActivity extends BaseActivity implements View.OnClickListener, UMShareListener {
    private ShopIndexData shopData;

    private PageHeaderView pageHeader;

    private TextView shopNameText;
    private LinearLayout cardLayout;
    private Button shareButton;

    private TextView copyText, saveText;
    private ImageView qrImage;
    private ProgressBar progressBar;

    /**
     * Measured size of qrImage, used as the QR bitmap's dimensions. Both stay 0 until the posted
     * runnable in initView fills them in after layout.
     */
    private int qrWidth, qrHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_name_card;
    }

    @Override
    protected void initData() {
        shopData = (ShopIndexData) getIntent().getExtras().getSerializable("shop_index_data");
    }

    @Override
    protected void initView() {
        pageHeader = (PageHeaderView) findViewById(R.id.page_header);
        pageHeader.setPageTitle(getString(R.string.shop_card_txt));
        pageHeader.backImage.setVisibility(View.VISIBLE);

        cardLayout = (LinearLayout) findViewById(R.id.ll_card);
        shopNameText = (TextView) findViewById(R.id.tv_name);
        shopNameText.setText(shopData.getShop_title());

        saveText = (TextView) findViewById(R.id.tv_save);
        saveText.setOnClickListener(this);

        copyText = (TextView) findViewById(R.id.tv_copy);
        copyText.setOnClickListener(this);

        shareButton = (Button) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);

        qrImage = (ImageView) findViewById(R.id.iv_qrcode);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Posting defers the read until after the first layout pass, when the measured width and
        // height hold the real size. Before layout they are still 0, which would produce a
        // zero-sized QR code.
        qrImage.post(new Runnable() {
            @Override
            public void run() {
                qrWidth = qrImage.getMeasuredWidth();
                qrHeight = qrImage.getMeasuredHeight();
                loadQrCode();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    private void loadQrCode() {
        // The task takes no input and its String result is always null; the bitmap travels from
        // doInBackground to onPostExecute through the qrBitmap field instead. AsyncTask runs
        // onPreExecute and onPostExecute on the main thread, which is why those methods can change
        // the views.
        new AsyncTask<String, Void, String>() {
            Bitmap qrBitmap;

            @Override
            protected String doInBackground(String... params) {
                return generateQrCode(params);
            }

            @Override
            protected void onPostExecute(String s) {
                showQrCode(s);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                qrImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            protected String generateQrCode(String... params) {
                // Runs on the worker thread. The QR code is sized to the measured image view and
                // encodes the same code URL that the copy action puts on the clipboard.
                qrBitmap = ImageUtils.createQrCode(qrWidth, qrHeight, shopData.getCode_url());
                return null;
            }

            protected void showQrCode(String s) {
                super.onPostExecute(s);
                qrImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // If createQrCode returns null, the progress bar is still hidden and the image
                // view is shown without a new bitmap.
                if (qrBitmap != null) {
                    qrImage.setImageBitmap(qrBitmap);
                }
            }
        }.execute();
    }

    /**
     * 保存店铺名片图片
     */
    private void saveCardImage() {
        // Captures the card as it is currently drawn, including the QR code if it has loaded. The
        // file name is the current time in milliseconds, so saves made in different milliseconds
        // produce separate files.
        Bitmap bitmap = DisplayUtils.getViewBitmap(cardLayout);
        ImageUtils.saveBitmap(ShopNameCardActivity.this, bitmap,
                StoragePaths.shopCardDir + System.currentTimeMillis() + ".png", true, true,
                Bitmap.CompressFormat.PNG, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                /* 生成图片进行分享 */
                final Bitmap bitmap = DisplayUtils.getViewBitmap(cardLayout);
                // This is the same save call as in saveCardImage, except that the first flag is
                // false and a callback is given. The share dialog opens only once onImageSaved
                // delivers the saved path.
                ImageUtils.saveBitmap(ShopNameCardActivity.this, bitmap,
                        StoragePaths.shopCardDir + System.currentTimeMillis() + ".png", false, true,
                        Bitmap.CompressFormat.PNG, new SingleCallback() {
                            @Override
                            public void onImageSaved(String cachePath) {
                                ShareHelper.showImageShareDialog(ShopNameCardActivity.this,
                                        "", cachePath, ShopNameCardActivity.this);
                            }
                        });
                break;
            case R.id.tv_save:
                saveCardImage();
                break;
            case R.id.tv_copy:
                // Copies the code URL as plain text and confirms with a toast.
                ClipboardManager  clipboardManager=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(shopData.getCode_url());
                ToastUtils.showToast(ShopNameCardActivity.this,"已复制店铺链接");
                break;
        }
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Called by the share SDK when a share succeeds. onError and onCancel only show a centered
        // toast.
        RequestHelper.requestAndToast(shopData.getScore(), shopData.getShare_content());
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        ToastUtils.showCenteredToast(this, "分享失败！");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.showCenteredToast(this, "取消了分享！");
    }
}
