/*
 * Ranking screen with a header, a search shortcut and two swipeable tabs: a seven-day ranking and
 * an overall ranking. initView binds the views, sets up the header and attaches
 * RankingPagerAdapter to the ViewPager. The TabLayout then builds one tab per page from the
 * adapter's titles. The adapter creates each fragment on first request and keeps it in a field.
 */
package com.valvato.miyan.module.stock.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.widget.PageHeaderView;
import com.valvato.miyan.module.stock.fragment.RankingFragment;
import com.valvato.miyan.module.stock.fragment.WeekRankingFragment;

public class ProductRankingActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.page_header)
    PageHeaderView pageHeaderView;

    @Bind(R.id.viewPager)
    ViewPager mViewPager;

    @Bind(R.id.tab_layout)
    TabLayout tabLayout;

    /**
     * Indexes match the adapter positions: 0 is the seven-day list and 1 is the overall list.
     */
    private String[] tabTitles = {"七日排行榜", "总排行榜"};

    // 七日排行榜
    private WeekRankingFragment sevenDayFragment;

    // 总排行榜
    private RankingFragment totalFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_rank;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        pageHeaderView.setPageTitle("排行榜");
        pageHeaderView.backImage.setVisibility(View.VISIBLE);
        pageHeaderView.searchImage.setVisibility(View.VISIBLE);

        pageHeaderView.searchImage.setOnClickListener(this);

        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(2);
        RankingPagerAdapter mPagerAdapter = new RankingPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        // The tabs take their text from getPageTitle of the adapter set above.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(tabLayout.MODE_FIXED);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only a view with id img_search opens SearchActivity; clicks from any other view are
            // ignored.
            case R.id.img_search:
                IntentUtils.startActivity(ProductRankingActivity.this, SearchActivity.class, false);
                break;
            default:
                break;
        }
    }

    class RankingPagerAdapter extends FragmentStatePagerAdapter {

        public RankingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0 or 1, which getCount rules out.
            Fragment fragment = null;
            switch (position) {

                case 0: {   // 七日排行榜
                    // Reuses the fragment kept in the activity field, so later calls for the same
                    // position return the same instance.
                    if (sevenDayFragment == null) {
                        sevenDayFragment = WeekRankingFragment.newInstance();
                    }
                    fragment = sevenDayFragment;
                    break;
                }
                case 1: { // 总排行榜
                    if (totalFragment == null) {
                        totalFragment = RankingFragment.newInstance();
                    }
                    fragment = totalFragment;
                    break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes tabTitles directly, so it must be 0 or 1.
            return tabTitles[position];
        }
    }


}
