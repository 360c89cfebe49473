/*
 * A first-run guide of four swipeable full-screen images with a dot indicator. The skip button
 * shows on every page except the last, and the last page instead shows an enter button. Both
 * buttons record the "splash" flag in shared settings so the guide is skipped on later launches,
 * then redirect by login state. All setup happens in onCreate, with the base class hooks left
 * empty.
 */
package com.valvato.miyan.module.guide;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.widget.CircleIndicator;
import com.valvato.miyan.module.others.widget.MDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private List<View> pages;

    private TextView skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The layout is set here directly, and getLayoutId below returns 0.
        setContentView(R.layout.activity_splash);
        pages = new ArrayList<View>();
        // Four pages are inflated from the same item layout up front and reused by the adapter.
        // The count must match the four image cases in instantiateItem.
        for (int i = 0; i < 4; i++) {
            View guidePage = LayoutInflater.from(this).inflate(R.layout.item_splash, null);
            pages.add(guidePage);
        }
        skipButton = (TextView) findViewById(R.id.tv_skip);
        skipButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new SplashPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The skip button is hidden on the last page, where instantiateItem makes the
                // enter button visible instead.
                if (position == pages.size() - 1) {
                    skipButton.setVisibility(View.GONE);
                } else {
                    skipButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indicator = (CircleIndicator) findViewById(R.id.circleIndicator);
        // Linked after the adapter is set so the indicator works with a pager that already has its
        // pages.
        indicator.setViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_into:
                // 保存设置，已查看过闪屏页
                MApplication.sharedUtil.putBoolean("splash", true);
                redirectByLogin();
                break;
            case R.id.tv_skip:
                // 保存设置，已查看过闪屏页
                MApplication.sharedUtil.putBoolean("splash", true);
                redirectByLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Serves the prebuilt views from pages instead of inflating new ones. The object returned for
     * each position is the view itself.
     */
    class SplashPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity comparison works because instantiateItem returns the page view as its key
            // object.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A reused view can be instantiated again after destroyItem, so the image, click
            // listener and button visibility are set on every call.
            View splashView = pages.get(position);
            MDraweeView img = (MDraweeView) splashView.findViewById(R.id.splash);
            Button btn_into = (Button) splashView.findViewById(R.id.btn_into);
            btn_into.setOnClickListener(SplashActivity.this);
            // -1 marks a position with no image case, and the image is then left unset.
            int id = -1;
            switch (position) {
                case 0:
                    id = R.drawable.splash_1;
                    break;
                case 1:
                    id = R.drawable.splash_2;
                    break;
                case 2:
                    id = R.drawable.splash_3;
                    break;
                case 3:
                    id = R.drawable.splash_4;
                    break;
            }
            if (id != -1) {
                img.setImage(id);
            }
            
            if (position == pages.size() - 1) {
                btn_into.setVisibility(View.VISIBLE);
            } else {
                btn_into.setVisibility(View.GONE);
            }
            container.addView(splashView);
            return splashView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same prebuilt view that was added, keeping it in pages for the next
            // instantiateItem.
            container.removeView(pages.get(position));
        }
    }
}
