/*
 * Builds a title bar in code: a centred single-line title, a text or image control on the left, a
 * text button and up to two icons on the right, two red badge dots and a 1 dp bottom divider.
 * Every child is created once in init(), after initDefaults() has set sizes, colours and
 * resources, and all of them except the title and divider start hidden. The public setters fill in
 * text, icons and listeners and make the matching child visible. The back variants call goBack(),
 * which hides the keyboard and finishes the hosting Activity, so the view must be built with an
 * Activity context for them.
 */
package com.valvato.miyan.module.others.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.util.DisplayUtils;

/**
 * 标题栏的组件，封装了返回和标题。
 */
public class TitleView extends RelativeLayout {

	/**
	 * Both background fields use -1 to mean unset. init() applies the colour first and falls back
	 * to the drawable only when no colour is set.
	 */
	private int backgroundColorRes = -1;
	private int backgroundRes = -1;

	/**
	 * This context is kept because goBack() and hideKeyboard() cast it to Activity. With any other
	 * context those casts fail at run time.
	 */
	private Context context;

	/** 标题字体大小 */
	private float titleTextSize;

	/** 标题字体色 */
	private int titleTextColor;

	/** 左右按钮padding */
	private int buttonPadding = 10;

	/** 左按钮 */
	public TextView leftButton;
	/** 徽章 */
	public TextView leftBadge;

	/**
	 * This is the text button on the right. It shares its layout params, and so its position, with
	 * rightOneImageView.
	 */
	public TextView rightButton;
	/** 徽章 */
	public TextView rightBadge;

	/**
	 * This image control sits at the same left spot as leftButton because it uses the same layout
	 * params object.
	 */
	public ImageButton leftImageButton;

	public ImageView rightOneImageView;

	/**
	 * This icon is placed directly left of rightOneImageView through a LEFT_OF rule on that view's
	 * id.
	 */
	private ImageView rightTwoImageView;

	/** 标题文字 */
	private TextView titleText;

	/** 返回文字 */
	private String backText;

	/** 返回图片 */
	private int backImageRes;

	/** 返回文字左侧图标 */
	private int backDrawableRes;

	/**
	 * Margins are in pixels and are filled from R.dimen.dp_5 by initDefaults().
	 */
	private int leftMargin;
	private int rightMargin;
	/**
	 * This holds a colour resource id, not a colour value. It is resolved through
	 * getResources().getColor each time it is applied.
	 */
	private int leftTextColor;

	public TitleView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// This must run first, because every size, colour and resource used below is read from the
		// fields it fills. It also replaces the field's initial padding of 10 with dp_5 before any
		// child is padded.
		initDefaults();

		// initDefaults() always sets backgroundColorRes to white, so the colour branch is the one
		// that runs.
		if (-1 != backgroundColorRes) {
			super.setBackgroundColor(getResources().getColor(backgroundColorRes));
		} else if (-1 != backgroundRes) {
			setBackgroundResource(backgroundRes);
		}

		// 标题
		titleText = new TextView(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		titleText.setPadding(0, 0, 0, 0);

		addView(titleText, layoutParams);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		// The title is limited to half the screen width in pixels. On a 1080 px wide screen it
		// gets at most 540 px, and longer text is cut with an ending ellipsis on one line.
		titleText.setMaxWidth(width / 2);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setSingleLine(true);
		titleText.setTextColor(getResources().getColor(titleTextColor));

		// 左按钮边距
		LayoutParams leftButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This single params object also positions leftImageButton, so both left controls sit
		// vertically centred at the left edge, inset by leftMargin.
		leftButtonLayoutParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		leftButtonLayoutParams.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		leftButtonLayoutParams.leftMargin = leftMargin;
		this.leftButton = new TextView(context);
		// An id is needed because the left badge's RIGHT_OF and ALIGN_TOP rules refer to this view
		// by id.
		this.leftButton.setId(R.id.btn_left);
		this.leftButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		this.leftButton.setTextColor(getResources().getColor(leftTextColor));
		addView(this.leftButton, leftButtonLayoutParams);

		leftImageButton = new ImageButton(context);
		leftImageButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		leftImageButton.setBackgroundColor(Color.TRANSPARENT);
		addView(leftImageButton, leftButtonLayoutParams);

		// Both left controls start hidden. They only appear through one of the back or left-button
		// setters.
		leftButton.setVisibility(View.GONE);
		leftImageButton.setVisibility(View.GONE);

		// 初始化徽章
		int badgeSize = DisplayUtils.dpToPx(context, 6);
		// The badge is a 6 dp square dot.
		RelativeLayout.LayoutParams badgeLayoutParams = new RelativeLayout.LayoutParams(badgeSize, badgeSize);
		leftBadge = new TextView(context);
		leftBadge.setBackgroundResource(R.drawable.number_red);
		badgeLayoutParams.addRule(RelativeLayout.RIGHT_OF, leftButton.getId());
		badgeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, leftButton.getId());
		badgeLayoutParams.topMargin = DisplayUtils.dpToPx(context, 6);
		// The negative 6 dp left margin pulls the dot back by its own width, so it sits over the
		// left button's right edge instead of beside it.
		badgeLayoutParams.leftMargin = -DisplayUtils.dpToPx(context, 6);
		addView(leftBadge, badgeLayoutParams);
		leftBadge.setVisibility(View.GONE);

		// 右按钮边距
		LayoutParams rightButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		rightButtonLayoutParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		rightButtonLayoutParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightButtonLayoutParams.rightMargin = rightMargin;
		rightButton = new TextView(context);
		rightButton.setId(R.id.btn_right);
		rightButton.setBackgroundResource(R.color.transparent_100);
		rightButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		// getDimension already returns pixels, so the PX unit keeps the size from being scaled a
		// second time.
		rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_14));
		rightButton.setTextColor(Color.BLACK);
		addView(rightButton, rightButtonLayoutParams);

		// 初始化徽章
		RelativeLayout.LayoutParams rightBadgeLayoutParams = new RelativeLayout.LayoutParams(badgeSize, badgeSize);
		rightBadge = new TextView(context);
		rightBadge.setBackgroundResource(R.drawable.number_red);
		// This dot is tied to the parent's right edge, 5 dp in, and aligned with the top of the
		// right button, 6 dp down.
		rightBadgeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightBadgeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, rightButton.getId());
		rightBadgeLayoutParams.topMargin = DisplayUtils.dpToPx(context, 6);
		rightBadgeLayoutParams.rightMargin = DisplayUtils.dpToPx(context, 5);

		addView(rightBadge, rightBadgeLayoutParams);
		rightBadge.setVisibility(View.GONE);

		rightOneImageView = new ImageView(context);
		// The id lets rightTwoImageView be laid out with a LEFT_OF rule against this view.
		rightOneImageView.setId(R.id.iv_right_one);
		rightOneImageView.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		rightOneImageView.setBackgroundResource(R.color.transparent_100);
		// This reuses the right button's params, so the first icon occupies the same spot as the
		// text button.
		addView(rightOneImageView, rightButtonLayoutParams);

		rightButton.setVisibility(View.GONE);
		rightOneImageView.setVisibility(View.GONE);

		LayoutParams rightTwoImgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightTwoImgParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rightTwoImgParams.addRule(RelativeLayout.LEFT_OF, rightOneImageView.getId());

		rightButtonLayoutParams.rightMargin = rightMargin;
		rightTwoImageView = new ImageView(context);
		rightTwoImageView.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		rightTwoImageView.setBackgroundResource(R.color.transparent_100);
		addView(rightTwoImageView, rightTwoImgParams);
		rightTwoImageView.setVisibility(View.GONE);

		// This is a 1 dp full-width line drawn in the bg_line colour along the bottom edge of the
		// bar.
		TextView bottomLine = new TextView(context);
		bottomLine.setBackgroundColor(getResources().getColor(R.color.bg_line));
		RelativeLayout.LayoutParams bottomLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomLineParams.height = DisplayUtils.dpToPx(context, 1);
		bottomLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		addView(bottomLine, bottomLineParams);
	}

	private void initDefaults() {
		leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
		rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
		buttonPadding = getResources().getDimensionPixelSize(R.dimen.dp_5);
		// This size is later applied in sp units.
		titleTextSize = 20f;
		titleTextColor = R.color.miiyan_title_black_100;
		backText = context.getString(R.string.back);
		backImageRes = R.mipmap.icon_back_black;
		backDrawableRes = R.mipmap.icon_back_black;
		leftTextColor = R.color.miiyan_title_black_100;

		backgroundColorRes = R.color.white;
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String text) {
		titleText.setText(text);
	}

	/**
	 * Pass a colour resource id here. It is stored and resolved right away, in the same way init()
	 * does.
	 */
	public void setTitleTextColor(int id) {
		this.titleTextColor = id;
		titleText.setTextColor(context.getResources().getColor(id));
	}

	public void setTitle(int resId) {
		titleText.setText(resId);
	}

	/**
	 * 设置返回按钮
	 */
	public void setBackButton() {// 返回文字
		// This shows the back string on the left as plain text that finishes the Activity when
		// clicked.
		leftButton.setText(backText);
		leftButton.setTextColor(context.getResources().getColor(leftTextColor)); // 字体颜色
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		leftButton.setVisibility(View.VISIBLE);
	}

	public void setBackDrawableButton() {//返回图片
		leftButton.setTextColor(context.getResources().getColor(leftTextColor)); // 字体颜色
		// This is the same as setBackButton but with the back icon placed to the left of the text.
		leftButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(backDrawableRes), null,null, null);
		leftButton.setText(backText);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		leftButton.setVisibility(View.VISIBLE);
	}

	/**
	 * This shows the default back icon on the left image control, wired to goBack().
	 */
	public void setBackImageButton() {
		leftImageButton.setImageResource(backImageRes);
		leftImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		leftImageButton.setVisibility(View.VISIBLE);
	}

	/**
	 * This is the same as the version above but uses the caller's icon.
	 */
	public void setBackImageButton(int resId) {
		leftImageButton.setImageResource(resId);
		leftImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		leftImageButton.setVisibility(View.VISIBLE);
	}

	/**
	 * The caller's listener replaces goBack(), so the Activity is not finished unless the listener
	 * does it.
	 */
	public void setBackImageButton(int resId, OnClickListener listener) {
		leftImageButton.setImageResource(resId);
		leftImageButton.setOnClickListener(listener);
		leftImageButton.setVisibility(View.VISIBLE);
	}

	/**
	 * The keyboard is hidden while the Activity still has focus. overridePendingTransition is
	 * called right after finish() so the exit animations apply to this close.
	 */
	private void goBack() {
		hideKeyboard();
		((Activity) context).finish();
		((Activity) context).overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
	}

	/**
	 * 设置 LeftButton 的文字
	 */
	public void setLeftButton(String text, OnClickListener listener) {
		leftButton.setText(text);
		// Any background on the left button is removed so only the text shows.
		leftButton.setBackgroundDrawable(null);
		leftButton.setOnClickListener(listener);
		leftButton.setVisibility(View.VISIBLE);
	}


	/**
	 * 设置 LeftButton 的文字
	 */
	public void setleftBtnText(String text) {
		// This only changes the text. The button stays hidden unless another setter has already
		// made it visible.
		leftButton.setText(text);
	}

	/**
	 * 设置 LeftButton 的图像
	 */
	public void setLeftButtonDrawable(Drawable leftDrawable, Drawable topDrawable, Drawable rightDrawable, Drawable
			bottomDrawable) {
		// setCompoundDrawables draws nothing for a drawable without bounds, so each non-null
		// drawable gets bounds of its minimum size first. Null drawables leave that side empty.
		if (null != leftDrawable)
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		if (null != topDrawable)
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		if (null != rightDrawable)
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		if (null != bottomDrawable)
			bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
		leftButton.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
		// This adds dp_3 of spacing between the drawables and the text.
		leftButton.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.dp_3));
	}



	/**
	 * 设置 LeftButton 的文字
	 */
	public void setLeftButton(int resId, OnClickListener listener) {
		leftButton.setText(resId);
		leftButton.setOnClickListener(listener);
		leftButton.setBackgroundDrawable(null);
		leftButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置 LeftImageButton 的图片
	 */
	public void setLeftImageButton(int resId, OnClickListener listener) {
		// This shows the left image control with the caller's icon and listener, and no default
		// back action.
		leftImageButton.setImageResource(resId);
		leftImageButton.setOnClickListener(listener);
		leftImageButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右边按钮的文字
	 * 
	 */
	public void setRightButton(String text, OnClickListener listener) {
		// This shows the right text button. Its position overlaps rightOneImageView if both are
		// made visible.
		rightButton.setText(text);
		rightButton.setOnClickListener(listener);
		rightButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右边按钮的文字
	 * 
	 */
	public void setRightButton(int resId, OnClickListener listener) {
		rightButton.setText(resId);
		rightButton.setOnClickListener(listener);
		rightButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右上角图标
	 */
	public void setRightOneImageButton(int resId, OnClickListener listener) {
		// This sets a click listener on the first right icon and makes it visible.
		rightOneImageView.setImageResource(resId);
		rightOneImageView.setOnClickListener(listener);
		rightOneImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右上角图标
	 */
	public void setRightOneImageButton(int resId, OnLongClickListener listener) {
		// Only the long-click listener is set. Any click listener set earlier stays attached.
		rightOneImageView.setImageResource(resId);
		rightOneImageView.setOnLongClickListener(listener);
		rightOneImageView.setVisibility(View.VISIBLE);
	}


	/**
	 * 设置右上角第二个图标
	 */
	public void setRightTwoImageButton(int resId, OnClickListener listener) {
		// This shows the second right icon, placed left of the first one, with the caller's
		// listener.
		rightTwoImageView.setImageResource(resId);
		rightTwoImageView.setOnClickListener(listener);
		rightTwoImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// The context is cast to Activity here as well, so this depends on an Activity context.
		InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// A focused view is needed to get a window token. When nothing has focus, nothing is
		// hidden.
		if (((Activity) context).getCurrentFocus() != null && im.isActive())
			im.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
