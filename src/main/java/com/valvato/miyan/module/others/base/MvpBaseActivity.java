/*
 * Base activity for the loading, content and error screen pattern: once the layout is set, it
 * finds the three views by id, and the load methods switch which one is visible. A first load
 * shows the loading view alone, then either the content or the error view carrying the error's
 * message. A pull refresh keeps the content in place and reports errors as a snackbar. Tapping the
 * error view starts a first load again.
 */
package com.valvato.miyan.module.others.base;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.util.SnackbarHelper;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

public abstract class MvpBaseActivity<CV extends View, M, V extends MvpLceView<M>, P extends MvpPresenter<V>>
        extends MvpActivity<V,P> {

    /**
     * These are null until onContentChanged has found them, and every show method dereferences
     * them, so the layout must hold these ids.
     */
    protected CV contentView;
    protected TextView errorView;
    protected View loadingView;
    protected void reload(){
        // Passes false so that a retry swaps the content for the loading view.
        loadData(false);
    }

    public abstract void loadData(boolean pullToRefresh);

    /**
     * A pull refresh keeps the shown content; a first load shows the loading view alone.
     */
    public void showLoading(boolean pullToRefresh) {
        if (!pullToRefresh) {
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void showError(Throwable e, boolean pullToRefresh) {
        // A failed pull refresh leaves the content visible and only shows the message.
        if (pullToRefresh) {
            showMessage(e.getMessage());
        } else {
            errorView.setText(e.getMessage());
            showErrorView();
        }
    }

    /**
     * The error view alone is shown; subclasses fill its text before.
     */
    public void showErrorView() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public void showMessage(String message) {
        SnackbarHelper.showMessage(this, message);
    }

    public void showToast(String message) {
        ToastUtils.showToast(this, message);
    }

    @CallSuper
    @Override
    public void onContentChanged() {
        // This runs after setContentView, so the lookups below see the new layout; subclasses that
        // override it must call super.
        super.onContentChanged();
        loadingView = findViewById(R.id.loadingView);
        contentView = (CV) findViewById(R.id.contentView);
        errorView = (TextView) findViewById(R.id.errorView);


        if (loadingView == null) {
            // a missing loading view is tolerated
        }

        // Without an error view, no tap-to-reload is set.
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
