/*
 * Shows one image full screen in a zoomable PhotoDraweeView, loaded from the URL passed in the
 * launching intent, and offers a save dialog on long press.
 */
package com.valvato.miyan.module.others.activity;

import android.net.Uri;
import android.view.View;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.util.DialogUtils;

import me.relex.photodraweeview.PhotoDraweeView;

public class ShowLargeImgActivity extends BaseActivity {

    private PhotoDraweeView photoView;
    private String imageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_large_img;
    }

    @Override
    protected void initData() {
        // The intent must carry an "imageUrl" extra. BaseActivity calls initData before initView,
        // so the URL is set before setPhotoUri uses it.
        imageUrl = getIntent().getExtras().getString("imageUrl");
    }

    @Override
    protected void initView() {
        photoView = (PhotoDraweeView) findViewById(R.id.photo_drawee_view);
        photoView.setPhotoUri(Uri.parse(imageUrl));
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogUtils.showSaveImageDialog(ShowLargeImgActivity.this, imageUrl);
                // Returning true consumes the long press, so no further click handling follows it.
                return true;
            }
        });
    }

    @Override
    protected void initListener() {

    }
}
