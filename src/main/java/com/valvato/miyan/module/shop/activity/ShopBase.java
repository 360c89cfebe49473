package com.valvato.miyan.module.shop.activity;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

/**
 * Base for load-content-error screens. After each setContentView it looks up the three state views
 * by their fixed ids.
 */
public abstract class ShopBase<CV extends View, M, V extends MvpLceView<M>, P extends MvpPresenter<V>>
        extends MvpActivity<V,P>
        implements MvpLceView<M> {

    protected CV contentView;
    protected TextView errorView;
    protected View loadingView;
    /**
     * A reload is always a first load, never a pull refresh, so its failures show the error view
     * again.
     */
    protected void reload(){
        loadData(false);
    }
    @CallSuper
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        loadingView = findViewById(R.id.loadingView);
        contentView = (CV) findViewById(R.id.contentView);
        errorView = (TextView) findViewById(R.id.errorView);


        // Subclasses calling loadingView.setVisibility need R.id.loadingView in their layout.
        if (loadingView == null) {
            // a missing loading view is tolerated
        }

        // Tapping the error view starts a reload.
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reload();
                }
            });
        }

    }
}
