/*
 * Drives the purchase tab's new-arrival, overseas and bonded tiles from a logged-in main screen
 * and checks the product list each one opens. Each test gets a fresh AppDriver and login in setUp,
 * and tearDown stops it. open clicks a tile by its view name, follows the activity that click
 * started and lets its first load finish. list reaches the list view through
 * ProductRankingActivityTest's helper, and rows are read back with that class's ids and row
 * helpers. Any change to the driver's server data or to ApiService.baseUrl is made before a screen
 * opens or is reloaded, so it reaches that load.
 */
package com.valvato.miyan.module.stock.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.req.ApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.valvato.miyan.module.stock.activity.ProductRankingActivityTest.ids;
import static com.valvato.miyan.module.stock.activity.ProductRankingActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 new arrivals, overseas and bonded goods from the home tiles: rows, cart, paging, back to top, reload. */
@RunWith(RobolectricTestRunner.class)
public class StockNewProductArrivalTest {
    private AppDriver driver;
    private Activity main;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
        main = driver.loginToMain("13800138000", "123456");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Returns the screen only after AppDriver.settle, so callers see its first page already in the
     * list and any toast from that load already shown.
     */
    private Activity open(String tile) throws Exception {
        AppDriver.view(main, tile).performClick();
        Activity screen = driver.followStarted();
        AppDriver.settle();
        return screen;
    }

    /**
     * All three tiles open a screen holding the view named list_new_pro, so one helper serves new,
     * overseas and bonded goods.
     */
    private static ListView list(Activity screen) {
        return ProductRankingActivityTest.list(AppDriver.view(screen, "list_new_pro"));
    }

    @Test
    public void newArrivalsListNewestFirstAndRowsOpenAndAddToCart() throws Exception {
        Activity arrivals = open("product_new");
        assertTrue(AppDriver.texts(arrivals).contains("新品速递"));
        ListView list = list(arrivals);
        // The first page holds ten ids, in the order the server answers them.
        assertEquals(Arrays.asList("120", "106", "105", "128", "112", "130", "115", "122", "110", "129"), ids(list));
        View first = row(list, 0);
        // Tapping a row starts WebViewActivity, checked through the next started intent, with the
        // product's page under the server base URL, here product 120.
        first.performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(driver.server.baseUrl() + "page/product/120.html", web.getStringExtra("url"));
        // The row's own cart icon adds one unit; the toast reports the cart total, 1 for a fresh
        // login.
        first.findViewById(R.id.img_to_shopcar).performClick();
        AppDriver.settle();
        assertEquals("已加入进货单，进货单共1件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overseasAndBondedTilesListTheirOwnGoodsAndAFailedLoadReloads() throws Exception {
        assertEquals(Arrays.asList("121", "118", "124", "120", "106", "128", "109"), ids(list(open("product_overseas"))));

        // The saved base URL is put back before the reload tap; left pointing at port 1, the
        // reload would fail the same way.
        String base = ApiService.baseUrl;
        ApiService.baseUrl = "http://127.0.0.1:1/";
        Activity bonded = open("product_bonded");
        View error = AppDriver.view(bonded, "error_no_data");
        // A failed first load shows the error view in place of the content container.
        assertTrue(error.isShown() && !AppDriver.view(bonded, "content_container").isShown());
        assertEquals("加载失败，请稍后重试", ((TextView) AppDriver.view(bonded, "errorView")).getText().toString());
        ApiService.baseUrl = base;
        AppDriver.view(bonded, "reload").performClick();
        AppDriver.settle();
        // After the reload the error view hides again and the bonded list fills with its own nine
        // ids.
        assertTrue(!error.isShown() && AppDriver.view(bonded, "content_container").isShown());
        assertEquals(Arrays.asList("116", "130", "117", "119", "110", "122", "123", "115", "105"), ids(list(bonded)));
    }

    @Test
    public void noNewGoodsAnswerNoInfoAndTheListSaysNoMoreData() throws Exception {
        // With new_product_days set to 0 the server has no new goods, so the list stays empty and
        // the app shows its no-more-data toast.
        driver.server.data().addProperty("new_product_days", 0);
        ListView list = list(open("product_new"));
        assertEquals(Collections.<String>emptyList(), ids(list));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullUpAppendsUntilNoMorePullDownReplacesAndBackToTop() throws Exception {
        Activity arrivals = open("product_new");
        ListView list = list(arrivals);
        List<String> first = ids(list);
        // pull(list, true) pulls up: the second page is appended behind the first ten unchanged
        // ids, for 15 in all.
        AppDriver.pull(list, true);
        assertEquals(first, ids(list).subList(0, 10));
        assertEquals(15, ids(list).size());
        // A third page adds nothing and the no-more-data toast appears, which means the 15 ids are
        // all there are.
        AppDriver.pull(list, true);
        assertEquals(15, ids(list).size());
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // A pull down replaces the list with page one again, and the next pull up brings back 15
        // ids, so paging restarts from page one.
        AppDriver.pull(list, false);
        assertEquals(first, ids(list));
        AppDriver.pull(list, true);
        assertEquals(15, ids(list).size());

        // scrolled to the end, the list tells its scroll listener it stopped: the button shows; it leads back
        View top = AppDriver.view(arrivals, "imageView_top");
        // Selecting position 15 scrolls to the end; the 100 ms advance lets the list lay out
        // before the idle state is reported.
        list.setSelection(15);
        AppDriver.advance(100);
        ((AbsListView.OnScrollListener) list.getParent().getParent()).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.VISIBLE, top.getVisibility());
        // Tapping the button hides it and brings the list back so its first visible position is 0
        // or 1.
        top.performClick();
        AppDriver.advance(100);
        assertEquals(View.GONE, top.getVisibility());
        assertTrue(list.getFirstVisiblePosition() <= 1);
    }

    @Test
    public void aProductListedTodayAndNotYetSoldShowsNoCountInTheFirstRow() throws Exception {
        ListView list = list(open("product_new"));
        // Subtracting the first visible position turns list position 1 into a child index; that
        // row shows a sold count of 310.
        TextView paid = (TextView) list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.txt_pay_already);
        assertEquals("已批310", paid.getText().toString());

        // a product listed today, nothing sold yet: first after a pull down, in the row that showed a count
        JsonArray products = driver.server.data().getAsJsonArray("products");
        // Product 19 is copied as a template and given id 131, 0 days since listing and 0 sales,
        // then appended to the server's products.
        JsonObject fresh = products.get(19).getAsJsonObject().deepCopy();
        fresh.addProperty("id", "131");
        fresh.addProperty("listed_days_ago", 0);
        fresh.addProperty("sales", 0);
        products.add(fresh);
        AppDriver.pull(list, false);
        assertEquals("131", ids(list).get(0));
        paid = (TextView) list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.txt_pay_already);
        // The same row now holds product 131 and its sold-count text is empty, because nothing of
        // it has sold.
        assertEquals("", paid.getText().toString());
    }
}
