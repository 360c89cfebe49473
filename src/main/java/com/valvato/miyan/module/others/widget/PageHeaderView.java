/*
 * Builds a page header by inflating a shared layout into itself and binding its child views into
 * fields, most of them public so callers can change them directly. XML attributes set the left and
 * right nav texts, their visibility and the title when the view is created. The back image closes
 * the hosting screen by default. The setter methods let callers change visibility, icons, texts
 * and click handlers afterwards.
 */
package com.valvato.miyan.module.others.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.miyan.R;

public class PageHeaderView extends RelativeLayout implements View.OnClickListener {

    /**
     * Bound once in initViews by lookup in page_header, so that layout must contain these ids.
     */
    public TextView leftNav, rightNav, pageTitle;
    public ImageView backImage, searchImage, momentsImage, wechatImage;
    public EditText searchEdit;
    private View bottomLine;
    public RelativeLayout goShopLayout, cardLayout;
    public TextView cardPointView;

    public void setPageHeaderClickListener(OnPageHeaderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public PageHeaderView(Context context) {
        this(context, null);
    }

    public PageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Attaching to this view, with the third argument true, lets the findViewById calls below
        // find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.page_header, this, true);
        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageHeader);
        String leftNavStr = typedArray.getString(R.styleable.PageHeader_header_left_nav_text);
        String rightNavStr = typedArray.getString(R.styleable.PageHeader_header_right_nav_text);
        String header = typedArray.getString(R.styleable.PageHeader_header_center_title);
        // 0, the default when the attribute is absent, hides the nav text; any other value shows
        // it.
        int isShowLeftNav = typedArray.getInteger(R.styleable.PageHeader_header_left_nav, 0);
        int isShowRightNav = typedArray.getInteger(R.styleable.PageHeader_header_right_nav, 0);
        typedArray.recycle();
        //初始化ＩＤ
        backImage = (ImageView) findViewById(R.id.img_back);
        // Only the back image gets this view's own click handling; the other views have none until
        // a caller sets one.
        backImage.setOnClickListener(this);
        searchImage = (ImageView) findViewById(R.id.img_search);
        momentsImage = (ImageView) findViewById(R.id.iv_moments);
        wechatImage = (ImageView) findViewById(R.id.iv_wechat);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        bottomLine = findViewById(R.id.line_bottom);
        leftNav = (TextView) findViewById(R.id.leftNav);
        leftNav.setText(leftNavStr);
        leftNav.setVisibility(isShowLeftNav == 0 ? View.GONE : View.VISIBLE);
        rightNav = (TextView) findViewById(R.id.rightNav);
        rightNav.setText(rightNavStr);
        rightNav.setVisibility(isShowRightNav == 0 ? View.GONE : View.VISIBLE);
        pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setText(header);
        // 去购物和购物车
        goShopLayout = (RelativeLayout) findViewById(R.id.rl_go_shop);
        cardLayout = (RelativeLayout) findViewById(R.id.rl_card);
        cardPointView = (TextView) findViewById(R.id.tv_card_point);
    }

    @Override
    public void onClick(View v) {
        // getContext() is cast to Activity, so the header must be created with an Activity
        // context; the exit animation is applied right after finish.
        switch (v.getId()) {
            case R.id.img_back:
                ((Activity)getContext()).finish();
                ((Activity)getContext()).overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
                break;
        }
    }

    /**
     * 动态设置标题
     *
     * @param title
     */
    public void setPageTitle(String title) {
        pageTitle.setText(title);
    }

    /**
     * 是否显示左上角返回按钮
     * 改变图标
     * 改变点击事件
     *
     * @param isShow  是否显示返回按钮
     * @param resId   返回按钮图标，默认不改变
     * @param clickL  按钮点击事件
     */
    public void setImgBack(boolean isShow, int resId, OnClickListener clickL) {
        // Passing 0 keeps the current icon, and passing null keeps the current click handler,
        // which by default finishes the activity.
        backImage.setVisibility(isShow ? VISIBLE : GONE);
        if (resId != 0) backImage.setImageResource(resId);
        if (clickL != null) backImage.setOnClickListener(clickL);
    }

    /**
     * Same rules as setImgBack, applied to the search icon.
     */
    public void setImgSearch(boolean isShow, int resId, OnClickListener clickL) {
        searchImage.setVisibility(isShow ? VISIBLE : GONE);
        if (resId != 0) searchImage.setImageResource(resId);
        if (clickL != null) searchImage.setOnClickListener(clickL);
    }
    //设置左返回文字
    public void setLeftNav(boolean isShow, String title) {
        leftNav.setVisibility(isShow ? VISIBLE : GONE);
        // A null title is shown as empty text.
        leftNav.setText(title == null ? "" : title);
    }
    //返回leftNav
    public TextView getLeftNav() {
        return leftNav;
    }
    //返回图片
    public ImageView getImgBack(){
        return backImage;
    }
    //设置底线
    public void setBottomLine(boolean isShow){
        // bottomLine is private, so this is the only way to show or hide it.
        bottomLine.setVisibility(isShow ? VISIBLE : GONE);
    }
    /**
     * 回调接口
     */
    public interface OnPageHeaderClickListener {

    }
    private OnPageHeaderClickListener clickListener;
}
