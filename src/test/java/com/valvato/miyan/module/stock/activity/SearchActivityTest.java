/*
 * Tests the search screen opened from the home tab's search box. It covers keyword searches that
 * fill the result list and count text, the no-result tip, paging by pull up, the keyword history
 * shown as tags and its clearing, and rows reused while scrolling. find types into the field and
 * fires the keyboard's search action, while the search button is used as a second way in. ids
 * reads result ids from the data adapter under the header, tags reads the history texts from the
 * flow layout, and list reuses the unwrapping from ProductRankingActivityTest.
 */
package com.valvato.miyan.module.stock.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.stock.bean.StockIndexProItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 search from the home tab's search box: results, count or no-result text, paging, keyword history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private AppDriver driver;
    private Activity search;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(0);
        AppDriver.view(driver.loginToMain("13800138000", "123456"), "search").performClick();
        search = driver.followStarted();
        AppDriver.settle();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private TextView text(String name) {
        return (TextView) AppDriver.view(search, name);
    }

    /** Types the keyword and presses the keyboard's search key. */
    private void find(String keyword) throws Exception {
        text("search").setText(keyword);
        // onEditorAction runs the field's editor action listener as the search key would, and
        // settle lets the request finish.
        text("search").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.settle();
    }

    private ListView list() {
        return ProductRankingActivityTest.list(AppDriver.view(search, "search_listview"));
    }

    private List<String> ids() {
        List<String> out = new ArrayList<>();
        // Reads the data adapter under the header, as ProductRankingActivityTest.ids does, but
        // with StockIndexProItem rows.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list().getAdapter();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            out.add(((StockIndexProItem) adapter.getWrappedAdapter().getItem(i)).getProduct_id());
        }
        return out;
    }

    private List<String> tags() {
        ViewGroup flow = (ViewGroup) AppDriver.view(search, "tagFlowLayout");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Each child of the flow layout is taken to be a TextView holding one keyword, in the
            // order shown.
            out.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return out;
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    @Test
    public void searchShowsMatchesWithTheirCountAndAHistoryTagSearchesAgain() throws Exception {
        // Before any search, the no-history text is shown.
        assertTrue(shown(text("no_history_search")));
        find("洁丝");
        // There are four matches: the count text carries the total and the list shows their ids in
        // order.
        assertEquals("共搜索到4件商品", text("product_count").getText().toString());
        assertTrue(shown(AppDriver.view(search, "search_listview")));
        assertEquals(Arrays.asList("125", "127", "126", "128"), ids());

        // Position 1 skips the pull header. The bound row both opens the product page and holds
        // the cart button.
        View first = list().getAdapter().getView(1, null, list());
        list().performItemClick(first, 1, 0);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(driver.server.baseUrl() + "page/product/125.html", web.getStringExtra("url"));
        first.findViewById(R.id.img_to_shopcar).performClick();
        AppDriver.settle();
        assertEquals("已加入进货单，进货单共1件", ShadowToast.getTextOfLatestToast());

        // The search button searches like the keyboard key, and the new keyword is placed first in
        // the history.
        text("search").setText("面霜");
        text("tv_search").performClick();
        AppDriver.settle();
        assertEquals(Arrays.asList("面霜", "洁丝"), tags());
        assertEquals(Collections.singletonList("107"), ids());
        ((ViewGroup) AppDriver.view(search, "tagFlowLayout")).getChildAt(1).performClick();
        AppDriver.settle();
        assertEquals("洁丝", text("search").getText().toString());
        assertEquals(Arrays.asList("125", "127", "126", "128"), ids());
        assertEquals(Arrays.asList("面霜", "洁丝"), tags());
    }

    @Test
    public void aKeywordOfSymbolsOnlyIsRefusedByTheServerAndTheScreenStays() throws Exception {
        // sent as "" once the symbols are taken out: the server answers code 1 and no info
        find("？！");
        // The latest dialog is closed and the list, no-data text and count all stay hidden. The
        // keyword as typed still goes into the history.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!shown(AppDriver.view(search, "search_listview")) && !shown(text("no_data")) && !shown(text("product_count")));
        assertEquals(Collections.singletonList("？！"), tags());
    }

    @Test
    public void pagingAppendsANewSearchReplacesAndNoMatchShowsTheTipAndHistoryClears() throws Exception {
        // There are eleven matches: page one holds ten, one pull up adds the eleventh, and a
        // second adds nothing and shows the no-more-data text.
        find("ml");
        assertEquals("共搜索到11件商品", text("product_count").getText().toString());
        List<String> first = ids();
        assertEquals(10, first.size());
        AppDriver.pull(list(), true);
        assertEquals(11, ids().size());
        assertEquals(first, ids().subList(0, 10));
        AppDriver.pull(list(), true);
        assertEquals(11, ids().size());
        assertTrue(AppDriver.texts(search).contains("没有更多数据了"));
        // A new search replaces the eleven rows with its four rather than appending them.
        find("洁丝");
        assertEquals(4, ids().size());

        find("不存在的好东西");
        assertTrue(shown(text("no_data")) && !shown(AppDriver.view(search, "search_listview")) && !shown(text("product_count")));
        // Inside the tip, the seven-character keyword is cut to its first five characters plus an
        // ellipsis.
        assertEquals("抱歉，没有找到与“不存在的好...”相关的商品", text("no_data").getText().toString());
        // The history holds all three keywords, newest first.
        assertEquals(Arrays.asList("不存在的好东西", "洁丝", "ml"), tags());

        text("clear_search_history").performClick();
        // Clearing asks in a dialog confirmed by its txt_exit button. Afterwards no tags remain
        // and only the no-history text shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit).performClick();
        AppDriver.settle();
        assertEquals(Collections.<String>emptyList(), tags());
        assertTrue(shown(text("no_history_search")) && !shown(text("clear_search_history")));
    }

    @Test
    public void aRowScrolledOntoAProductWithoutPricesOrSalesShowsNoneOfTheLastOnes() throws Exception {
        // a new product with no prices yet and nothing sold: the last of the matches
        JsonArray products = driver.server.data().getAsJsonArray("products");
        // Copies the entry at index 27 with a new id, a title containing the keyword, empty prices
        // and zero sales; it comes fifth among the matches.
        JsonObject fresh = products.get(27).getAsJsonObject().deepCopy();
        fresh.addProperty("id", "131");
        fresh.addProperty("title", "洁丝便携冲牙器");
        fresh.addProperty("market_price", "");
        fresh.addProperty("agency_price", "");
        fresh.addProperty("sales", 0);
        products.add(fresh);
        find("洁丝");
        assertEquals(Arrays.asList("125", "127", "126", "128", "131"), ids());

        // scrolled down: the rows that leave at the top come back at the bottom
        while (list().getLastVisiblePosition() < 5) {
            list().scrollListBy(50);
            AppDriver.settle();
        }
        // The child index is the adapter position minus the first visible position.
        View row = list().getChildAt(5 - list().getFirstVisiblePosition());
        assertEquals("洁丝便携冲牙器", ((TextView) row.findViewById(R.id.txt_item_pro_name)).getText().toString());
        // Every price and sales text must be empty, so a reused row carries none of an earlier
        // product's values.
        for (int id : new int[] {R.id.txt_price_old, R.id.txt_price_new, R.id.txt_pay_already}) {
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
    }
}
