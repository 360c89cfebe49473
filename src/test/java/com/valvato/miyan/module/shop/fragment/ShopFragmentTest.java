/*
 * Exercises the shop tab of the main screen after a login. It checks the index loaded from the
 * server, the option grid and the entries it opens, the count-up of the pending amount, the red
 * dot on the tab, and a request that runs after the app was closed. setUp picks the ShopFragment
 * out of the main activity's fragments. The helpers find its views by resource name, click buttons
 * in the tab strip, and pop the next started activity. Most tests show tab 1 first so that the
 * fragment loads its index, then act on its views.
 */
package com.valvato.miyan.module.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valvato.miyan.AppDriver;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.shop.activity.EventActivity;
import com.valvato.miyan.module.shop.activity.PromotionActivity;
import com.valvato.miyan.module.shop.activity.ShopManagement;
import com.valvato.miyan.module.shop.activity.ShopNameCardActivity;
import com.valvato.miyan.module.shop.activity.ShopOrderManagement;
import com.valvato.miyan.module.shop.bean.ShopIndexData;
import com.valvato.miyan.module.shop.bean.ShopOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 the shop tab: index from the stand-in, its entries, the count-up and the tab's red dot. */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {
    private AppDriver driver;
    private Activity main;
    private Fragment shop;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
        main = driver.loginToMain("13800138000", "123456");
        // Walks every fragment, so shop ends up as the last ShopFragment in the manager's list.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopFragment) {
                shop = f;
            }
        }
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private View shopView(String name) {
        // The id is resolved by name at run time, so a name missing from the layout gives id 0 and
        // a null view.
        return shop.getView().findViewById(main.getResources().getIdentifier(name, "id", main.getPackageName()));
    }

    private View tab(int position) {
        // The strip's first child holds one child per tab, so position indexes the tabs directly;
        // the shop tab is position 1 in these tests.
        return ((ViewGroup) ((ViewGroup) AppDriver.view(main, "tabs")).getChildAt(0)).getChildAt(position);
    }

    private void showTab(int position) {
        tab(position).performClick();
        AppDriver.settle();
    }

    /**
     * Pops the next activity started on the application, or null when nothing was started since
     * the last pop.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Clicks every cell whose option has the given name; a name not in the grid clicks nothing.
     */
    private void tapOption(String name) {
        GridView grid = (GridView) shopView("gridView");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ShopOptions) grid.getAdapter().getItem(i)).getName().equals(name)) {
                // No view is passed, so only the position and the id reach the grid's item-click
                // listener.
                grid.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void shopTabShowsTheIndexAndOpensItsEntries() {
        showTab(1);
        assertTrue(AppDriver.texts(main).containsAll(Arrays.asList("米言美妆小铺", "356.20")));
        ViewGroup notices = (ViewGroup) shopView("marqueeview");
        // Three notices are expected in the marquee, the first being the text about orders
        // awaiting shipment.
        assertEquals(3, notices.getChildCount());
        assertEquals("您有2笔微店订单待发货，请尽快处理", ((TextView) notices.getChildAt(0)).getText().toString());
        // the notices read on their row: not drawn in the row's own colour
        int row = ((ColorDrawable) ((View) notices.getParent()).getBackground()).getColor();
        assertTrue(row != ((TextView) notices.getChildAt(0)).getCurrentTextColor());
        assertEquals("86", ((TextView) shopView("tv_total_user")).getText().toString());
        assertEquals("8", ((TextView) shopView("tv_total_order")).getText().toString());

        // Each option is checked by the activity it starts. Where an entry passes data, started
        // returns the intent and its extras are read.
        tapOption("订单管理");
        AppDriver.started(ShopOrderManagement.class);
        tapOption("店铺管理");
        AppDriver.started(ShopManagement.class);
        tapOption("一键分享");
        assertEquals("米言小店主", AppDriver.started(PromotionActivity.class).getStringExtra("nickname"));
        tapOption("成单必推");
        AppDriver.started(EventActivity.class);
        tapOption("店铺装修");
        assertTrue(AppDriver.started(WebViewActivity.class).getStringExtra("url").endsWith("/page/shop/decorate.html"));
        // The placeholder option starts nothing, so no intent is waiting.
        tapOption("敬请期待");
        assertNull(next());

        // The three rows open the shop page and the income page in WebViewActivity, and the name
        // card, which receives the index data as a serializable extra.
        shopView("rl_go_shop").performClick();
        assertTrue(AppDriver.started(WebViewActivity.class).getStringExtra("url").endsWith("/page/shop/1.html"));
        shopView("shopRevenue").performClick();
        assertTrue(AppDriver.started(WebViewActivity.class).getStringExtra("url").endsWith("/page/wallet/income.html"));
        shopView("rl_card").performClick();
        ShopIndexData card = (ShopIndexData) AppDriver.started(ShopNameCardActivity.class).getSerializableExtra("shop_index_data");
        assertEquals("米言美妆小铺", card.getShop_title());
    }

    @Test
    public void pendingMoneyCountsUpOnlyOnTheFirstLoad() {
        // Records every text the sum view takes, so a counting animation shows up as many
        // intermediate values.
        final List<String> shown = new ArrayList<>();
        ((TextView) shopView("sum")).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        showTab(1);
        // More than ten writes on the first load means the amount counted up step by step, ending
        // on 356.20.
        assertTrue(shown.size() > 10);
        assertEquals("356.20", shown.get(shown.size() - 1));

        // a later visit reloads and writes the amount at once
        shown.clear();
        // Switching away and back reloads the index; this time a single write of 356.20 is
        // expected.
        showTab(0);
        showTab(1);
        assertEquals(Arrays.asList("356.20"), shown);

        // nothing pending shows the no-money text
        driver.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("daijiesuan", "0.00");
        showTab(0);
        showTab(1);
        assertEquals("暂无待结算收入", ((TextView) shopView("sum")).getText().toString());
    }

    @Test
    public void tabDotStaysUntilTheCardAndBothSharesWereOpened() {
        showTab(1);
        // The dot sits in the tab's own view and is found by name, like the fragment's views.
        View dot = tab(1).findViewById(main.getResources().getIdentifier("tab_dot", "id", main.getPackageName()));
        assertEquals(View.VISIBLE, dot.getVisibility());
        shopView("rl_card").performClick();
        // Opening the card hides the card's own dot at once. The tab dot survives one share option
        // and goes only after the second.
        assertEquals(View.GONE, shopView("tv_card_point").getVisibility());
        tapOption("一键分享");
        assertEquals(View.VISIBLE, dot.getVisibility());
        tapOption("成单必推");
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void aCellOfThePlaceholderReusedForAnotherOptionLooksLikeIt() {
        showTab(1);
        GridView grid = (GridView) shopView("gridView");
        ListAdapter options = grid.getAdapter();
        // The placeholder is expected to be the last option in the grid.
        int placeholder = options.getCount() - 1;
        assertEquals("敬请期待", ((ShopOptions) options.getItem(placeholder)).getName());
        View fresh = options.getView(0, null, grid);
        // Position 0 is bound into the placeholder's cell passed as convertView, the way a
        // scrolling grid recycles cells. Its text colour must match a freshly inflated cell for
        // position 0.
        View reused = options.getView(0, options.getView(placeholder, null, grid), grid);
        int id = main.getResources().getIdentifier("optionItem", "id", main.getPackageName());
        assertEquals(((TextView) fresh.findViewById(id)).getCurrentTextColor(), ((TextView) reused.findViewById(id)).getCurrentTextColor());
    }

    @Test
    public void leavingBeforeTheIndexRequestRunsEndsNothing() {
        // Holding tasks makes the index request queued by showing the tab run only after closeAll.
        // The test passes if running it then throws nothing and the activity is destroyed.
        AppDriver.holdTasks();
        showTab(1);
        driver.closeAll();
        // the shop index request runs after the app was left
        AppDriver.runHeldTasks();
        assertTrue(main.isDestroyed());
    }
}
