/*
 * Shows a list of text notices one at a time in a ViewFlipper, sliding between them with in and
 * out animations. Styling attributes are read once in the constructor into fields, and
 * populateNotices then builds one TextView per notice from those fields. Callers must call
 * setNotices and then populateNotices; setting the list alone changes nothing on screen. Each
 * TextView carries its index as a tag, which getPosition reads back and the click listener
 * reports.
 */
package com.valvato.miyan.module.others.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {
    /**
     * Kept for creating the notice TextViews later.
     */
    private Context context;
    private boolean customDuration = false; // 自定义View切换时长
    private int flipInterval = 2000;    // 切换时长
    private int animDuration = 500; // 动画时长
    private int textSize = 14;  // 文本大小
    private int textColor = Color.WHITE;    // 文本颜色
    private boolean singleLine = false; // 是否单行显示
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; // 文字展示方向
    private List<String> notices;
    private OnNoticeClickListener noticeClickListener;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // 加载数据
        if (notices == null)
            notices = new ArrayList<>();
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);
        flipInterval = typedArray.getInteger(R.styleable.MarqueeViewStyle_mv_delay, flipInterval);
        // Records whether mv_duration was given at all, so the animation files' own durations are
        // overridden only when a value is set.
        customDuration = typedArray.hasValue(R.styleable.MarqueeViewStyle_mv_duration);
        singleLine = typedArray.getBoolean(R.styleable.MarqueeViewStyle_mv_text_one_line, false);
        animDuration = typedArray.getInteger(R.styleable.MarqueeViewStyle_mv_duration, animDuration);
        if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mv_font_size)) {
            // The dimension arrives in pixels and is passed through DisplayUtils.pxToSp, since
            // setTextSize(float) later treats the value as sp.
            textSize = (int) typedArray.getDimension(R.styleable.MarqueeViewStyle_mv_font_size, textSize);
            textSize = DisplayUtils.pxToSp(context, textSize);
        }
        textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_mv_text_color, textColor);
        // 1 centres the text and 2 right-aligns it; 0 or any other value keeps the left,
        // vertically centred default.
        int position = typedArray.getInt(R.styleable.MarqueeViewStyle_mv_text_position, 0);
        switch (position) {
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }
        typedArray.recycle();

        // 设置公告轮播时间间隔
        setFlipInterval(flipInterval);
        // 设置动画效果
        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
        if (customDuration)
            animIn.setDuration(animDuration);
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);
        if (customDuration)
            animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }

    /**
     * 根据公告列表生成轮播视图
     */
    public boolean populateNotices() {
        // Returns false and leaves existing views in place for a null or empty list; otherwise old
        // views are removed first, so repeated calls don't stack duplicates.
        if (notices != null && notices.size() != 0) {
            removeAllViews();
            // 逐个添加公告到ViewFlipper容器中
            for (int i = 0; i < notices.size(); i++) {
                String notice = notices.get(i);
                // Copied into a final local so each click listener reports its own index.
                final int position = i;
                final TextView textView = createNoticeView(notice, position);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (noticeClickListener != null)
                            noticeClickListener.onNoticeClick(position, textView);
                    }
                });
                addView(textView);
            }
            // A single notice is shown without flipping.
            if (notices.size() > 1)
                startFlipping(); // 启动文件轮播
            return true;
        } else {
            return false;
        }
    }

    private TextView createNoticeView(String notice, int position) {
        TextView textView = new TextView(context);
        textView.setGravity(gravity);
        textView.setText(notice);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setSingleLine(singleLine);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The tag is the notice index, which getPosition reads back.
        textView.setTag(position);
        return textView;
    }

    /**
     * 获取当前公告的位置
     */
    public int getPosition() {
        // The cast unboxes the Integer tag set in createNoticeView, so a current view must exist,
        // which needs a prior successful populateNotices.
        return (int) getCurrentView().getTag();
    }

    public List<String> getNotices() {
        return notices;
    }

    /**
     * 设置轮播内容
     */
    public void setNotices(List<String> notices) {
        this.notices = notices;
    }

    /**
     * 设置点击事件监听器
     */
    public void setOnItemClickListener(OnNoticeClickListener onNoticeClickListener) {
        this.noticeClickListener = onNoticeClickListener;
    }

    public interface OnNoticeClickListener {
        void onNoticeClick(int position, TextView textView);
    }
}
