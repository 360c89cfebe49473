/*
 * The app's home screen. It hosts four fragment pages in a pager driven by a bottom tab strip, and
 * supplies each tab's title, normal icon and selected icon. Each fragment is created once and kept
 * in an activity field, so the back-key handler can ask the cart page whether it wants the key. A
 * back press the cart page does not take needs a second press within two seconds to close every
 * activity. A new intent with an "item" extra switches to that page.
 */
package com.valvato.miyan.module;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.library.bottomnavigation.AdvancedPagerSlidingTabStrip;
import com.valvato.miyan.library.bottomnavigation.ControlViewPager;
import com.valvato.miyan.module.myself.minehome.MineHomeFragment;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.util.ActivityStack;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.shop.fragment.ShopFragment;
import com.valvato.miyan.module.shopcar.fragment.ShopCarFragment;
import com.valvato.miyan.module.stock.fragment.StockHomeFragment;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @Bind(R.id.cvp)
    ControlViewPager cvp;
    @Bind(R.id.tabs)
    AdvancedPagerSlidingTabStrip tabs;

    /**
     * The fragment fields are filled lazily by the adapter's getItem and stay null until their
     * page is first requested.
     */
    private MainPagerAdapter pagerAdapter;
    private StockHomeFragment stockFragment;
    private ShopFragment shopFragment;
    private ShopCarFragment shopCarFragment;
    private MineHomeFragment mineFragment;

    // 记录上一次点击返回键时间
    // 用于在主页双击返回键退出程序
    private long lastBackPressTime = 0;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Order matters: the cart fragment is asked first, and the double-press exit applies only when
     * it exists, reports canGoBack() as false and handleKeyDown returns true. Keys other than back
     * go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 返回键先交给 ShopCarFragment 处理
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                null != shopCarFragment && !shopCarFragment.canGoBack()
                && shopCarFragment.handleKeyDown(keyCode, event)) {
            return true;
        } else {
            // 双击返回键退出程序
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getRepeatCount() == 0) {
                        // lastBackPressTime starts at 0, so the first press always shows the
                        // toast. With a toast at t = 10000 ms, a press at 11500 exits, while a
                        // press at 12500 shows the toast again and restarts the window.
                        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                            ToastUtils.showToastIfEnabled(MainActivity.this, getString(R.string.double_click_exit));
                            lastBackPressTime = System.currentTimeMillis();
                        } else {
                            // ActivityStack.finishAll() runs before this activity's own finish().
                            ActivityStack.finishAll();
                            finish();
                        }
                        // Only the first ACTION_DOWN of a back press gets here; key repeats and
                        // ACTION_UP fall through to the return below.
                        return true;
                    }
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        // Every back-key event not handled above is still consumed, so the system never runs its
        // default back action here.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Must run first, because the generated binder assigns cvp and tabs, and every following
        // line uses them.
        ButterKnife.bind(this);
        cvp.setmNoFocus(true);
        // With four pages and a limit of four on each side, every page stays retained once created
        // rather than being destroyed when off screen.
        cvp.setOffscreenPageLimit(4);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        cvp.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // Passing false switches pages without the smooth-scroll animation. The same applies in
        // setCurrentPage.
        cvp.setCurrentItem(0, false);

        // Attached after the adapter is set, so the strip is linked to a pager that already has
        // its four pages.
        tabs.setViewPager(cvp);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Bundle.getInt returns 0 when the key is absent, so extras without "item" select the
        // first page.
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            int item = bundle.getInt("item");
            setCurrentPage(item);
        }
    }

    public void setCurrentPage(int currentPage) {
        cvp.setCurrentItem(currentPage, false);
    }

    public void showTabDot(int position) {
        tabs.showDot(position);
    }

    public void hideTabDot(int position) {
        tabs.hideDot(position);
    }

    @Override
    protected void initListener() {
        // The listener is registered on the tab strip, not directly on the pager.
        tabs.setOnPageChangeListener(this);
    }

    /**
     * An inner class, so getItem writes the activity's fragment fields and getPageTitle can call
     * the activity's getString. Positions 0 to 3 map to stock, shop, cart and mine, in that order,
     * in every method here.
     */
    class MainPagerAdapter extends FragmentStatePagerAdapter implements AdvancedPagerSlidingTabStrip.TabIconProvider {

        @Override
        public Object getTabIcon(int position) {
            // The tab strip gets its icons through these two provider methods, which return
            // drawable resource ids as Integer.
            return getUnselectedIcon(position);
        }

        @Override
        public Object getTabSelectedIcon(int position) {
            return getSelectedIcon(position);
        }

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The range guard and the switch both cover only 0 to 3 and must stay in step with
            // getCount. Anything else returns null.
            if (position < 0 || position >= 4) {
                return null;
            } else {
                switch (position) {
                    case 0:
                        if (stockFragment == null) {
                            stockFragment = StockHomeFragment.newInstance();
                        }
                        return stockFragment;

                    case 1:
                        if (shopFragment == null) {
                            shopFragment = ShopFragment.newInstance();
                        }
                        return shopFragment;

                    case 2:
                        if (shopCarFragment == null) {
                            shopCarFragment = ShopCarFragment.newInstance();
                        }
                        return shopCarFragment;

                    case 3:
                        if (mineFragment == null) {
                            mineFragment = MineHomeFragment.newInstance();
                        }
                        return mineFragment;
                }
                return null;

            }
        }

        public Integer getUnselectedIcon(int position) {
            // Out-of-range positions return resource id 0, not null.
            if (position < 0 || position >= 4) {
                return 0;
            } else {
                switch (position) {
                    case 0:
                        return R.mipmap.purchase;
                    case 1:
                        return R.mipmap.shipping;
                    case 2:
                        return R.mipmap.cart;
                    case 3:
                        return R.mipmap.user;
                }
                return 0;
            }
        }

        public Integer getSelectedIcon(int position) {
            if (position < 0 || position >= 4) {
                return 0;
            } else {
                switch (position) {
                    case 0:
                        return R.mipmap.purchase_sel;
                    case 1:
                        return R.mipmap.shipping_sel;
                    case 2:
                        return R.mipmap.cart_sel;
                    case 3:
                        return R.mipmap.user_sel;
                }
                return 0;
            }
        }

        @Override
        public Rect getTabRect(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // The page count; the range checks in getItem, the icon methods and getPageTitle all
            // assume it is 4.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < 0 || position >= 4) {
                return null;
            } else {
                switch (position) {
                    case 0:
                        return getString(R.string.purchases);
                    case 1:
                        return getString(R.string.shop_txt);
                    case 2:
                        return getString(R.string.shopcar);
                    case 3:
                        return getString(R.string.me);
                }
                return null;
            }
        }
    }
}
