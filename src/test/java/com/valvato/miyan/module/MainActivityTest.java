package com.valvato.miyan.module;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvato.miyan.AppDriver;
import com.valvato.miyan.R;
import com.valvato.miyan.module.myself.activity.MineSMSFirst;
import com.valvato.miyan.module.myself.minehome.MineHomeFragment;
import com.valvato.miyan.module.shop.fragment.ShopFragment;
import com.valvato.miyan.module.shopcar.fragment.ShopCarFragment;
import com.valvato.miyan.module.stock.fragment.StockHomeFragment;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 the main screen: tab strip and pager, the back rules, the tab red dots, extra "item". */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AppDriver driver;
    private MainActivity main;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
        main = (MainActivity) driver.loginToMain("13800138000", "123456");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private View tab(int position) {
        // Child 0 of the "tabs" view is the strip, whose children are the tab views in display
        // order, so position 0 is the first tab.
        return ((ViewGroup) ((ViewGroup) AppDriver.view(main, "tabs")).getChildAt(0)).getChildAt(position);
    }

    private int icon(int position) {
        // getCreatedFromResId gives the resource id the icon was loaded from, so assertions can
        // tell the plain mipmap from its _sel form.
        return shadowOf(((ImageView) tab(position).findViewById(R.id.tab_icon)).getDrawable()).getCreatedFromResId();
    }

    private boolean dotShown(int position) {
        return tab(position).findViewById(R.id.tab_dot).getVisibility() == View.VISIBLE;
    }

    private ViewPager pager() {
        return (ViewPager) AppDriver.view(main, "cvp");
    }

    private boolean back() {
        // The key-down goes through the activity's own key handling; the result says whether it
        // was consumed, and settle lets any toast or finishing follow.
        boolean handled = main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.settle();
        return handled;
    }

    @Test
    public void mainShowsFourTabsAndTapsSwitchKeptPages() {
        ViewGroup strip = (ViewGroup) ((ViewGroup) AppDriver.view(main, "tabs")).getChildAt(0);
        assertEquals(4, strip.getChildCount());
        String[] titles = {"进货", "店铺", "购物车", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) tab(i).findViewById(R.id.tab_title)).getText().toString());
        }
        assertEquals(R.mipmap.purchase_sel, icon(0));
        assertEquals(R.mipmap.user, icon(3));

        // Copied so that the later equality check catches any fragment the manager replaced or
        // rebuilt.
        List<Fragment> pages = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        assertEquals(4, pages.size());
        tab(3).performClick();
        AppDriver.settle();
        assertEquals(3, pager().getCurrentItem());
        assertEquals(R.mipmap.purchase, icon(0));
        assertEquals(R.mipmap.user_sel, icon(3));
        assertTrue(((MineHomeFragment) pages.get(3)).getUserVisibleHint());
        tab(1).performClick();
        AppDriver.settle();
        assertEquals(1, pager().getCurrentItem());
        // every page stays alive: the same four fragments, none rebuilt
        assertEquals(pages, main.getSupportFragmentManager().getFragments());
        assertTrue(pages.get(0) instanceof StockHomeFragment && pages.get(1) instanceof ShopFragment
                && pages.get(2) instanceof ShopCarFragment);
        // pages change only through the tabs: the pager takes no swipe
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // A down event at (10, 10) is refused by both intercept and touch handling, which a
        // swipeable pager would accept.
        assertFalse(pager().onInterceptTouchEvent(down) || pager().onTouchEvent(down));
    }

    @Test
    public void backStepsBackInTheShownCartElseTwoPressesWithinTwoSecondsExit() throws InterruptedException {
        // Clears toasts left by setUp's login so the counts below begin at zero.
        ShadowToast.reset();
        tab(2).performClick();
        AppDriver.settle();
        ShopCarFragment cart = (ShopCarFragment) main.getSupportFragmentManager().getFragments().get(2);
        // The view's getView() is an android.webkit.WebView; the two history entries pushed below
        // give canGoBack something to step over.
        WebView web = (WebView) cart.getView().findViewById(R.id.webView);
        // the cart page went on to a second page
        shadowOf((android.webkit.WebView) web.getView()).pushEntryToHistory("cart 1");
        shadowOf((android.webkit.WebView) web.getView()).pushEntryToHistory("cart 2");

        // on another page the cart's history is left alone and the first press warns
        tab(0).performClick();
        AppDriver.settle();
        // With the stock tab shown, the press is consumed by the exit warning while the cart
        // history stays untouched.
        assertTrue(back());
        assertTrue(web.canGoBack());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        // the app reads the wall clock: more than 2 s later a press is a first press again
        Thread.sleep(2100);
        // Another activity on top lets the last check show that exit finishes more than the main
        // screen.
        Activity messages = driver.start(MineSMSFirst.class, new Intent());
        tab(2).performClick();
        AppDriver.settle();
        // With the cart shown, this press steps back in its history and shows no toast, so the
        // count stays at the earlier one.
        assertTrue(back());
        assertFalse(web.canGoBack());
        assertEquals(1, ShadowToast.shownToastCount());
        // The history is used up, so this press falls to the exit rule as a first press and warns
        // again.
        assertTrue(back());
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // a second press within 2 s finishes every activity
        assertTrue(back());
        assertTrue(main.isFinishing() && messages.isFinishing());
    }
}
