/*
 * Builds one tab per ViewPager page from an inflated layout and keeps the highlighted tab in step
 * with the pager. setViewPager registers an internal listener and builds the tabs. Every page
 * selection, whether from swiping or a tab tap, reaches onPageSelected, which stores the index in
 * currentPosition and restyles the tabs. A tab tap only moves the pager, so restyling after a tap
 * comes through the pager's own callback. Outside code gets the same page events through one
 * forwarded delegate listener.
 */
package com.valvato.miyan.library.bottomnavigation;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.miyan.R;

/**
 * 底部导航标签栏：每页一个标签（图标 + 标题），当前页显示选中图标，点击标签切换页面，每个标签可显示红点
 */
public class AdvancedPagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Holds the tab views in adapter order, so a child index equals its page index for styling and
     * dots.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Optional outside listener. It is read at each event, so it can be set before or after
     * setViewPager; a new call replaces the old one.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int currentPosition = 0;

    /**
     * Registered on the pager and forwards every event to the delegate. On a selection it first
     * updates currentPosition and the styles, so the delegate sees the strip already restyled.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public AdvancedPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width, which the weight-1 tabs then
        // share equally.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The pager must already have its adapter, because notifyDataSetChanged reads it at once.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // The current item is read before the tabs are built, so the right tab is styled as
        // selected straight away; the listener keeps it current afterwards.
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * 按适配器重新生成全部标签
     */
    public void notifyDataSetChanged() {
        // Clearing first makes repeated calls rebuild the tabs instead of appending to them; any
        // dot set by showDot is lost with the old views.
        tabsContainer.removeAllViews();
        // Requires setViewPager to have run first, because pager is null before that.
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_tab, tabsContainer, false);
            TextView title = (TextView) tab.findViewById(R.id.tab_title);
            title.setText(adapter.getPageTitle(i));
            if (adapter instanceof TabIconProvider) {
                // A null rect keeps the layout's icon size. Otherwise, for example,
                // Rect(0,0,48,48) makes the icon 48 by 48 px.
                Rect rect = ((TabIconProvider) adapter).getTabRect(i);
                if (rect != null) {
                    ImageView icon = (ImageView) tab.findViewById(R.id.tab_icon);
                    ViewGroup.LayoutParams lp = icon.getLayoutParams();
                    lp.width = rect.width();
                    lp.height = rect.height();
                    icon.setLayoutParams(lp);
                }
            }
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false jumps without the smooth-scroll animation; onPageSelected then
                    // restyles the tabs.
                    pager.setCurrentItem(position, false);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share, for example a quarter each
            // with four tabs.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Applies the selected style for currentPosition to the newly inflated tabs.
        updateTabStyles();
    }

    /**
     * 当前页用选中图标和选中文字颜色，其余用普通图标
     */
    private void updateTabStyles() {
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == currentPosition;
            tab.setSelected(selected);
            TextView title = (TextView) tab.findViewById(R.id.tab_title);
            title.setTextColor(getResources().getColor(selected ? R.color.tab_text_selected : R.color.tab_text_normal));
            ImageView icon = (ImageView) tab.findViewById(R.id.tab_icon);
            // Only a non-zero Integer from the provider counts as an icon. Null, 0, any other
            // type, or an adapter without TabIconProvider hides the icon with GONE, which removes
            // it from the layout.
            Object iconRes = null;
            if (adapter instanceof TabIconProvider) {
                TabIconProvider provider = (TabIconProvider) adapter;
                iconRes = selected ? provider.getTabSelectedIcon(i) : provider.getTabIcon(i);
            }
            if (iconRes instanceof Integer && (Integer) iconRes != 0) {
                icon.setImageResource((Integer) iconRes);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示标签上的红点
     */
    public void showDot(int position) {
        setDotVisibility(position, View.VISIBLE);
    }

    /**
     * 隐藏标签上的红点
     */
    public void hideDot(int position) {
        setDotVisibility(position, View.GONE);
    }

    private void setDotVisibility(int position, int visibility) {
        // getChildAt returns null for an index outside the tabs, so a bad position is ignored
        // instead of throwing.
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            tab.findViewById(R.id.tab_dot).setVisibility(visibility);
        }
    }

    /**
     * 适配器实现此接口提供标签图标（drawable/mipmap 资源 id），getTabRect 返回 null 时用默认图标大小
     */
    public interface TabIconProvider {
        /**
         * The return type is Object, but updateTabStyles only shows Integer resource ids.
         */
        Object getTabIcon(int position);

        Object getTabSelectedIcon(int position);

        Rect getTabRect(int position);
    }
}
