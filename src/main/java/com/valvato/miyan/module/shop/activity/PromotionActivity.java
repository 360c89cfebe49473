/*
 * Hosts three promotion tabs in a ViewPager plus a drop-down filter popup that applies to
 * whichever tab is showing. The tab labels and the pager are kept in step both ways: a tab click
 * selects a page, and a page change marks the matching label selected. The pager adapter stores
 * each tab fragment in an activity field so applyFilter can forward the chosen filter code to the
 * current fragment. Back first closes an open popup, then finishes to the main screen or starts
 * Welcome when no main activity is on the stack.
 */
package com.valvato.miyan.module.shop.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.guide.Welcome;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.util.ActivityStack;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.shop.fragment.PromoTabFirstFragment;
import com.valvato.miyan.module.shop.fragment.PromoTabSecondFragment;
import com.valvato.miyan.module.shop.fragment.PromoTabThirdFragment;

public class PromotionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView filterButton;
    private RelativeLayout headerLayout;

    private PopupWindow filterPopup;
    private ViewPager viewPager;
    private TextView firstTab, secondTab, thirdTab;

    private PromoTabFirstFragment firstFragment;
    private PromoTabSecondFragment secondFragment;
    private PromoTabThirdFragment thirdFragment;

    /**
     * Read from the launch extras, with a fixed default when missing or empty.
     */
    public String nickname = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_promotion;
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            nickname = bundle.getString("nickname");
        }
        if (TextUtils.isEmpty(nickname))
            nickname = "星悦用户";
    }

    @Override
    protected void initView() {
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        filterButton = (ImageView) findViewById(R.id.iv_filter);
        filterButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 3 with three pages keeps every tab's fragment alive, so a filter can reach a
        // tab that is not showing.
        viewPager.setOffscreenPageLimit(3);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        // The listener uses the tab views found below; they are assigned before initView returns,
        // ahead of any page change.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        firstTab.setSelected(true);
                        secondTab.setSelected(false);
                        thirdTab.setSelected(false);
                        break;
                    case 1:
                        firstTab.setSelected(false);
                        secondTab.setSelected(true);
                        thirdTab.setSelected(false);
                        break;
                    case 2:
                        firstTab.setSelected(false);
                        secondTab.setSelected(false);
                        thirdTab.setSelected(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        firstTab = (TextView) findViewById(R.id.tv_tab_first);
        firstTab.setOnClickListener(this);
        // The first tab starts selected to match setCurrentItem(0) above.
        firstTab.setSelected(true);
        secondTab = (TextView) findViewById(R.id.tv_tab_second);
        secondTab.setOnClickListener(this);
        thirdTab = (TextView) findViewById(R.id.tv_tab_third);
        thirdTab.setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Same exit rule as the back key: finish with the exit animation when a main
                // activity exists, otherwise start Welcome.
                if (ActivityStack.hasMainActivity()) {
                    finish();
                    overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
                } else {
                    IntentUtils.startActivity(PromotionActivity.this, Welcome.class, true);
                }

                break;
            case R.id.iv_filter:
                // The filter icon toggles the popup: a second tap while it is showing closes it.
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                } else {
                    showFilterPopup();
                }
                break;

            case R.id.tv_tab_first:
                // Each tab click updates all three labels and then moves the pager; the
                // page-change listener sets the same states again.
                firstTab.setSelected(true);
                secondTab.setSelected(false);
                thirdTab.setSelected(false);
                viewPager.setCurrentItem(0);
                break;

            case R.id.tv_tab_second:
                firstTab.setSelected(false);
                secondTab.setSelected(true);
                thirdTab.setSelected(false);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_tab_third:
                firstTab.setSelected(false);
                secondTab.setSelected(false);
                thirdTab.setSelected(true);
                viewPager.setCurrentItem(2);
                break;

            // These ids live only in the popup layout, so the popup exists whenever they are
            // clicked; it is closed before the filter is applied.
            case R.id.tv_xh:
                filterPopup.dismiss();
                applyFilter("xh");
                break;
            case R.id.tv_bsc:
                filterPopup.dismiss();
                applyFilter("bs");
                break;
            case R.id.tv_hwzy:
                filterPopup.dismiss();
                applyFilter("zy");
                break;
        }
    }

    private void applyFilter(String filterType) {
        // Routes by the current page, so a filter always applies to the visible tab; the first
        // fragment takes it through setFilter, the others through applyFilter, and a tab with no
        // fragment yet is skipped.
        switch (viewPager.getCurrentItem()) {
            case 0:
                if (firstFragment != null)
                    firstFragment.setFilter(filterType);
                break;
            case 1:
                if (secondFragment != null)
                    secondFragment.applyFilter(filterType);
                break;
            case 2:
                if (thirdFragment != null)
                    thirdFragment.applyFilter(filterType);
                break;
        }
    }

    private void showFilterPopup() {
        // The popup is built once on first use and reused, keeping its click wiring; later calls
        // only show it under the header.
        if (filterPopup != null) {
            filterPopup.showAsDropDown(headerLayout);
        } else {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_filter, null);
            TextView xhTextView = (TextView) contentView.findViewById(R.id.tv_xh);
            xhTextView.setOnClickListener(this);
            TextView bscTextView = (TextView) contentView.findViewById(R.id.tv_bsc);
            bscTextView.setOnClickListener(this);
            TextView hwzyTextView = (TextView) contentView.findViewById(R.id.tv_hwzy);
            hwzyTextView.setOnClickListener(this);

            filterPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Focusable, outside-touchable and a non-null background together let a tap outside or
            // the back key dismiss the popup.
            filterPopup.setFocusable(true);
            filterPopup.setOutsideTouchable(true);
            filterPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            filterPopup.showAsDropDown(headerLayout);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back closes an open filter popup first and only leaves the screen when none is showing;
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filterPopup != null && filterPopup.isShowing()) {
                filterPopup.dismiss();
            } else {
                if (ActivityStack.hasMainActivity()) {
                    finish();
                    overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
                } else {
                    IntentUtils.startActivity(PromotionActivity.this, Welcome.class, true);
                }
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Fragments are cached in the activity's fields so applyFilter can reach them, also those the
     * pager restores without getItem.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The count comes from this array, so getItem() must handle every index it allows; an index
         * without a case returns null.
         */
        private String[] titles = {"高利润", "大牌", "全部"};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached fragment for the position, creating it on first request.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (firstFragment == null) {
                        firstFragment = new PromoTabFirstFragment();
                    }
                    fragment = firstFragment;
                    break;
                case 1:
                    if (secondFragment == null) {
                        secondFragment = new PromoTabSecondFragment();
                    }
                    fragment = secondFragment;
                    break;
                case 2:
                    if (thirdFragment == null) {
                        thirdFragment = new PromoTabThirdFragment();
                    }
                    fragment = thirdFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a rotation or process restore the pager hands back the restored fragment here.
            Object fragment = super.instantiateItem(container, position);
            // Overwrites the cached field with whatever instance the pager attached, so
            // applyFilter always reaches the fragment on screen.
            switch (position) {
                case 0:
                    firstFragment = (PromoTabFirstFragment) fragment;
                    break;
                case 1:
                    secondFragment = (PromoTabSecondFragment) fragment;
                    break;
                case 2:
                    thirdFragment = (PromoTabThirdFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws ArrayIndexOutOfBoundsException for a position outside the three titles.
            return titles[position];
        }
    }
}
