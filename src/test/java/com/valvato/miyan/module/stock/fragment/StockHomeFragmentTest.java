/*
 * Exercises the purchase tab fragment against the driver's server data: activity rows, recommended
 * products, entry buttons, the paged category grid, the ad popup and reload after failures. setUp
 * logs in and takes the first fragment of MainActivity as the tab. Tests find views in it with
 * find, and row scrolls an adapter position into view before returning its child. pullDown calls
 * the listener the tab registered, so server data edited just before shows up on the next load.
 * next turns the last started intent into one line of simple class name and sorted extras, which
 * keeps each check a single string comparison.
 */
package com.valvato.miyan.module.stock.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.MainActivity;
import com.valvato.miyan.module.stock.bean.StockIndexProItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 the purchase tab: the app index from the stand-in, its entries, add to cart, refresh and failures, ad popup. */
@RunWith(RobolectricTestRunner.class)
public class StockHomeFragmentTest {
    private AppDriver driver;
    private MainActivity main;
    private StockHomeFragment home;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
        main = (MainActivity) driver.loginToMain("13800138000", "123456");
        // After login the purchase tab is the first fragment held by the main screen's fragment
        // manager.
        home = (StockHomeFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private View find(int id) {
        return home.getView().findViewById(id);
    }

    private ListView rows() {
        return ((PullToRefreshListView) find(R.id.listView)).getRefreshableView();
    }

    /** The list row of the adapter position (headers not counted), scrolled into view. */
    private View row(int position) {
        // Header views take the first list positions, so adapter position 0 maps to the header
        // count; setSelection plus settle lays it out, and subtracting the first visible position
        // gives the child index.
        int p = rows().getHeaderViewsCount() + position;
        rows().setSelection(p);
        AppDriver.settle();
        return rows().getChildAt(p - rows().getFirstVisiblePosition());
    }

    /** The pull gesture's end: the list hands the refresh to the listener the tab registered. */
    private void pullDown() throws Exception {
        // mOnRefreshListener2 is a private field of PullToRefreshBase, so reflection reads it;
        // calling onPullDownToRefresh runs the tab's reload without a touch gesture.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(find(R.id.listView));
        listener.onPullDownToRefresh(null);
        AppDriver.settle();
    }

    /** AppDriver.settle() once the request just sent has reached a worker thread (a hand-off it cannot see). */
    /** The class and extras of the activity the app started last. */
    private static String next() {
        // getNextStartedActivity takes the intent off the queue, so each call reports a later
        // start; the regex cuts the package, leaving for example StockCategoryIndex.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String s = next.getComponent().getShortClassName().replaceAll(".*\\.", "");
        if (next.getExtras() != null) {
            // Extras are walked in TreeSet order, so the string is the same on every run, e.g.
            // "ProductRankingActivity stock_top_app_id=1 stock_top_type=…".
            for (String key : new TreeSet<>(next.getExtras().keySet())) {
                s += " " + key + "=" + next.getExtras().get(key);
            }
        }
        return s;
    }

    /**
     * ShadowDialog keeps every dialog shown during the test, dismissed ones too, so the count of
     * ad popups only grows; a later popup is found at a higher index.
     */
    private static List<Dialog> adPopups() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.iv_ad_pop) != null) {
                out.add(d);
            }
        }
        return out;
    }

    @Test
    public void tabShowsTheIndexAndAddsToCart() throws Exception {
        String base = driver.server.baseUrl();
        // The unread-messages count shows at first because the server's messages start unread; a
        // later test marks them read and the count hides.
        assertEquals(View.VISIBLE, find(R.id.txt_mine_sms_num).getVisibility());

        // an activity row: its banner, its products side by side, "more" at the end
        View activity = row(0);
        activity.findViewById(R.id.img_active).performClick();
        assertEquals("WebViewActivity title= url=" + base + "page/activity/1.html", next());
        RecyclerView products = (RecyclerView) activity.findViewById(R.id.item_active_recyclerview);
        // The activity strip holds its five products plus one trailing cell for "more".
        assertEquals(5 + 1, products.getAdapter().getItemCount());
        products.getChildAt(0).performClick();
        assertEquals("WebViewActivity title=雪肌坊玻尿酸补水面膜10片装 url=" + base + "page/product/101.html", next());
        // Position 5 is scrolled to first, so findViewHolderForAdapterPosition gets a laid-out
        // holder instead of null.
        products.scrollToPosition(5);
        AppDriver.settle();
        View more = products.findViewHolderForAdapterPosition(5).itemView;
        assertEquals(View.VISIBLE, more.findViewById(R.id.more).getVisibility());
        more.performClick();
        assertEquals("WebViewActivity title= url=" + base + "page/activity/1.html", next());

        // a recommended product: the row opens it, its cart icon adds one to the stand-in's cart
        StockIndexProItem item = (StockIndexProItem) rows().getAdapter().getItem(rows().getHeaderViewsCount() + 4);
        View recommended = row(4);
        assertEquals(item.getTitle(), ((TextView) recommended.findViewById(R.id.txt_item_pro_name)).getText().toString());
        recommended.performClick();
        assertEquals("WebViewActivity title= url=" + base + "page/product/" + item.getProduct_id() + ".html", next());
        recommended.findViewById(R.id.img_to_shopcar).performClick();
        AppDriver.settle();
        assertEquals("已加入进货单，进货单共1件", ShadowToast.getTextOfLatestToast());
        // A second tap raises the toast total to 2, and the first server account's cart then maps
        // that product id to 2.
        recommended.findViewById(R.id.img_to_shopcar).performClick();
        AppDriver.settle();
        assertEquals("已加入进货单，进货单共2件", ShadowToast.getTextOfLatestToast());
        JsonObject user = driver.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
        assertEquals(2, user.getAsJsonObject("cart").get(item.getProduct_id()).getAsInt());
    }

    @Test
    public void entriesOpenTheirScreensWithTheirExtras() {
        // The category dot shows until the category entry is tapped; the tap stores "1" under
        // category_point in shared preferences and hides it.
        assertEquals(View.VISIBLE, find(R.id.txt_tip_point).getVisibility());
        find(R.id.category).performClick();
        assertEquals("StockCategoryIndex", next());
        assertEquals(View.GONE, find(R.id.txt_tip_point).getVisibility());
        assertEquals("1", MApplication.sharedUtil.getString("category_point", ""));
        find(R.id.search).performClick();
        assertEquals("SearchActivity", next());
        find(R.id.rl_sms).performClick();
        assertEquals("MineSMSFirst", next());

        // Each tile sends its app id and title as extras: new, overseas and bonded open
        // StockNewProductArrival with ids 2, 7 and 6, ranking opens ProductRankingActivity with id
        // 1.
        find(R.id.product_new).performClick();
        assertEquals("StockNewProductArrival stock_top_app_id=2 stock_top_type=新品速递", next());
        find(R.id.product_rank).performClick();
        assertEquals("ProductRankingActivity stock_top_app_id=1 stock_top_type=排行榜", next());
        find(R.id.product_overseas).performClick();
        assertEquals("StockNewProductArrival stock_top_app_id=7 stock_top_type=海外直邮", next());
        find(R.id.product_bonded).performClick();
        assertEquals("StockNewProductArrival stock_top_app_id=6 stock_top_type=保税专区", next());
    }

    private ViewPager pager() {
        return (ViewPager) find(R.id.view_pager);
    }

    /** The grid of a page of the category pager, swiped to. */
    private GridView page(int index) {
        // The pager keeps only some pages as children and in no set order, so the grid wanted is
        // the one whose first item id equals index * 8, e.g. 8 for page 1; null if none matches.
        pager().setCurrentItem(index, false);
        AppDriver.settle();
        for (int i = 0; i < pager().getChildCount(); i++) {
            GridView grid = (GridView) pager().getChildAt(i).findViewById(R.id.grid_view);
            if (grid.getAdapter().getItemId(0) == index * 8) {
                return grid;
            }
        }
        return null;
    }

    @Test
    public void categoriesComeInPagesOfEight() throws Exception {
        // six categories and three tags: 8 + 1
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(8, page(0).getAdapter().getCount());
        page(0).getChildAt(0).performClick();
        // The first cell is a category, type 1 and id 1; the lone cell on page 1 is a tag, type 3
        // and id 3.
        assertEquals("StockCategorySecond b_k_cate_type=1 stock_brand_id=1 stock_brand_str=面部护理", next());
        assertEquals(1, page(1).getAdapter().getCount());
        page(1).getChildAt(0).performClick();
        assertEquals("StockCategorySecond b_k_cate_type=3 stock_brand_id=3 stock_brand_str=新品上市", next());

        // eight more categories on the server: a refresh rebuilds the pager as 8 + 8 + 1
        for (int i = 7; i <= 14; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(i));
            c.addProperty("title", "分类" + i);
            driver.server.data().getAsJsonArray("categories").add(c);
        }
        pullDown();
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals(8, page(1).getAdapter().getCount());
        page(1).getChildAt(0).performClick();
        // Page 1 now starts at the ninth category, id 9, with type 1.
        assertEquals("StockCategorySecond b_k_cate_type=1 stock_brand_id=9 stock_brand_str=分类9", next());
        assertEquals(1, page(2).getAdapter().getCount());
    }

    @Test
    public void adPopupShowsOncePerImageName() throws Exception {
        List<Dialog> popups = adPopups();
        // Login shows one popup; tapping its image dismisses it and opens the activity page.
        assertEquals(1, popups.size());
        assertTrue(popups.get(0).isShowing());
        popups.get(0).findViewById(R.id.iv_ad_pop).performClick();
        assertFalse(popups.get(0).isShowing());
        assertEquals("WebViewActivity title= url=" + driver.server.baseUrl() + "page/activity/1.html", next());

        // the same image again: nothing; a new image: shown once more
        pullDown();
        // The app compares the popup's image_name with the one it saw last, so the same name shows
        // nothing and a changed one shows a second dialog.
        assertEquals(1, adPopups().size());
        driver.server.data().getAsJsonObject("popup").addProperty("image_name", "popup_autumn_2");
        pullDown();
        popups = adPopups();
        assertEquals(2, popups.size());
        // The close text dismisses the popup without starting anything.
        popups.get(1).findViewById(R.id.tv_ad_close).performClick();
        assertFalse(popups.get(1).isShowing());

        // no popup image: nothing, and the name seen last stays
        driver.server.data().remove("popup");
        pullDown();
        assertEquals(2, adPopups().size());
        // The last name seen stays stored under ad_pop_image_name in shared preferences.
        assertEquals("popup_autumn_2", MApplication.sharedUtil.getString("ad_pop_image_name", ""));
    }

    @Test
    public void refreshReloadsAndAFailedLoadShowsTheErrorViewUntilATapReloads() throws Exception {
        // With every message marked read on the server, a refresh hides the unread count.
        for (JsonElement m : driver.server.data().getAsJsonArray("messages")) {
            m.getAsJsonObject().addProperty("unread", false);
        }
        pullDown();
        assertEquals(View.GONE, find(R.id.txt_mine_sms_num).getVisibility());

        // the server fails: a pull keeps the rows and says so, the error view offers a reload
        JsonElement activities = driver.server.data().remove("activities");
        pullDown();
        assertEquals("服务器繁忙，请稍后重试", ShadowToast.getTextOfLatestToast());
        // A failed pull keeps the content on screen and only toasts the server-busy text.
        assertEquals(View.VISIBLE, find(R.id.contentView).getVisibility());
        TextView error = (TextView) find(R.id.errorView);
        // Tapping the error view reloads; the 1000 ms advance lets the failed reload finish, and
        // the view then shows the error text plus the tap-to-reload hint.
        error.performClick();
        AppDriver.settle();
        AppDriver.advance(1000);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("服务器繁忙，请稍后重试\n点击屏幕重新加载", error.getText().toString());

        driver.server.data().add("activities", activities);
        error.performClick();
        AppDriver.settle();
        AppDriver.advance(1000);
        // Once activities are restored, a tap hides the error view; the rows between headers and
        // footers are 3 activity rows, 1 row between them and the recommended goods, and 9
        // recommended products.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, find(R.id.contentView).getVisibility());
        assertEquals(3 + 1 + 9, rows().getAdapter().getCount() - rows().getHeaderViewsCount() - rows().getFooterViewsCount());

        // no activities at all: the index has none, the rows are the recommended goods
        driver.server.data().add("activities", new JsonArray());
        pullDown();
        assertEquals(1 + 9, rows().getAdapter().getCount() - rows().getHeaderViewsCount() - rows().getFooterViewsCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsAndCellsShownAgainForAProductWithoutPricesOrSalesShowNoneOfTheLastOnes() throws Exception {
        // the last recommended row shows its product's prices and sales
        View last = row(3 + 1 + 8);
        assertEquals("¥299.00", text(last, R.id.txt_price_old));
        assertEquals("已批180", text(last, R.id.txt_pay_already));

        // the server recommends a new product instead, with no prices yet and nothing sold, and puts it in activity 1
        JsonArray products = driver.server.data().getAsJsonArray("products");
        // Product 27 loses its recommended flag and its copy, id 131 with empty prices and no
        // sales, takes its place in the recommended rows.
        JsonObject old = products.get(27).getAsJsonObject();
        JsonObject fresh = old.deepCopy();
        old.addProperty("recommend", false);
        fresh.addProperty("id", "131");
        fresh.addProperty("title", "洁丝便携冲牙器");
        fresh.addProperty("market_price", "");
        fresh.addProperty("agency_price", "");
        fresh.addProperty("sales", 0);
        products.add(fresh);
        JsonArray ids = driver.server.data().getAsJsonArray("activities").get(0).getAsJsonObject().getAsJsonArray("product_ids");
        // Five ids added to activity 1 give it ten products, with 131 tenth, at strip position 9.
        for (String id : new String[] {"102", "105", "108", "116", "131"}) {
            ids.add(id);
        }
        pullDown();

        // The last recommended row now shows product 131, and its price and sold-count texts are
        // empty, not the 299.00 and 180 the row showed before.
        last = row(3 + 1 + 8);
        assertEquals("洁丝便携冲牙器", text(last, R.id.txt_item_pro_name));
        assertEquals("", text(last, R.id.txt_price_old));
        assertEquals("", text(last, R.id.txt_price_new));
        assertEquals("", text(last, R.id.txt_pay_already));

        // activity 1's strip scrolled to its end: the cells that leave at the left come back at the right
        RecyclerView strip = (RecyclerView) row(0).findViewById(R.id.item_active_recyclerview);
        // Nine scrolls of one cell width bring position 9 into view, in a cell that earlier showed
        // a priced product; its empty price text shows the old value does not remain.
        for (int i = 0; i < 9; i++) {
            strip.scrollBy(strip.getChildAt(0).getWidth(), 0);
            AppDriver.settle();
        }
        View cell = strip.findViewHolderForAdapterPosition(9).itemView;
        assertEquals("洁丝便携冲牙器", text(cell, R.id.txt_active_list_item_two_title));
        assertEquals("", text(cell, R.id.txt_active_list_item_two_price));
    }
}
