/*
 * Covers the category index opened from the home tab and the product list that each of its grid
 * cells opens. The index holds three grid pages: categories followed by tags, then brands, then
 * effects. tap clicks a bound cell and checks that StockCategorySecond was started, and open
 * starts that activity with the same intent so its list can be read. Other helpers read the list
 * on the pager's first page and the sort icon on the price tab, while ids and row come from
 * ProductRankingActivityTest. The last test tracks the sales and price orders through paging.
 */
package com.valvato.miyan.module.stock.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.R;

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

/** J17 the category index from the home tab and J18 the product list each of its cells opens. */
@RunWith(RobolectricTestRunner.class)
public class StockCategoryIndexTest {
    private AppDriver driver;
    private StockCategoryIndex index;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(0);
        AppDriver.view(driver.loginToMain("13800138000", "123456"), "category").performClick();
        index = (StockCategoryIndex) driver.followStarted();
        AppDriver.settle();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Taps cell i of the index's grid on page g; returns the intent that opens the product list. */
    private Intent tap(int g, int i) {
        // views is the index's own list of pager pages; the page at g is taken to be a GridView.
        GridView grid = (GridView) index.views.get(g);
        // Clicks a freshly bound cell, which starts the list screen even though the cell is not on
        // screen.
        grid.getAdapter().getView(i, null, grid).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StockCategorySecond.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private Activity open(int g, int i) throws Exception {
        Activity second = driver.start(StockCategorySecond.class, tap(g, i));
        AppDriver.settle();
        return second;
    }

    private static String extras(Intent intent) {
        // Joins the type, id and name extras with spaces so a single string shows all three; a
        // missing int reads 0 and a missing string reads null.
        return intent.getIntExtra("b_k_cate_type", 0) + " " + intent.getStringExtra("stock_brand_id") + " "
                + intent.getStringExtra("stock_brand_str");
    }

    /** The list on the first page of the pager (the second page is an empty frame). */
    private static ListView list(Activity second) {
        // The pager's first child holds the pull list, which is unwrapped like the ranking lists.
        return ProductRankingActivityTest.list(((ViewPager) AppDriver.view(second, "vp_cate")).getChildAt(0));
    }

    private static void tapTab(Activity second, int position) throws Exception {
        ((TabLayout) AppDriver.view(second, "tl_cate")).getTabAt(position).select();
        AppDriver.settle();
    }

    private static int priceIcon(Activity second) {
        TextView price = (TextView) ((TabLayout) AppDriver.view(second, "tl_cate")).getTabAt(1).getCustomView();
        // Element 2 of the compound drawables is the right-hand one, and its resource id shows
        // which sort icon is set.
        return shadowOf(price.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void indexFillsCategoryBrandAndEffectGridsWhoseCellsOpenTheirLists() {
        TabLayout tabs = (TabLayout) AppDriver.view(index, "tl_cate");
        // The three tab texts are joined with spaces and checked in one comparison.
        assertEquals("分类 品牌 功效", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // six categories then the three tags, eight brands, six effects
        assertEquals(9, ((GridView) index.views.get(0)).getAdapter().getCount());
        assertEquals(8, ((GridView) index.views.get(1)).getAdapter().getCount());
        assertEquals(6, ((GridView) index.views.get(2)).getAdapter().getCount());
        // Here a category cell sends type 1, a tag 3, a brand 2 and an effect 4, each together
        // with the cell's id and name.
        assertEquals("1 2 彩妆香水", extras(tap(0, 1)));
        assertEquals("3 1 爆款推荐", extras(tap(0, 6)));
        assertEquals("2 3 花漾集", extras(tap(1, 2)));
        assertEquals("4 2 美白提亮", extras(tap(2, 1)));

        AppDriver.view(index, "edit_search").performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachKindOfCellListsItsGoodsBySalesAndTheCartAdds() throws Exception {
        Activity category = open(0, 0);
        // The first category cell opens its list under its own title, with the goods ordered by
        // sales.
        assertTrue(AppDriver.texts(category).contains("面部护理"));
        ListView list = list(category);
        assertEquals(Arrays.asList("103", "101", "130", "102", "129", "104", "107", "105", "106"), ids(list));
        row(list, 0).findViewById(R.id.img_to_shopcar).performClick();
        AppDriver.settle();
        assertEquals("已加入进货单，进货单共1件", ShadowToast.getTextOfLatestToast());

        // A tag cell, a brand cell and an effect cell each list only their own goods.
        assertEquals(Arrays.asList("125", "101", "121", "108", "116", "102"), ids(list(open(0, 6))));
        assertEquals(Arrays.asList("108", "110", "105"), ids(list(open(1, 2))));
        assertEquals(Arrays.asList("127", "102"), ids(list(open(2, 1))));

        // no goods left: the server answers code 0 and no info, the list stays empty
        driver.server.data().add("products", new JsonArray());
        assertEquals(Collections.<String>emptyList(), ids(list(open(2, 1))));
    }

    @Test
    public void priceTabSortsUpThenDownOnTheShownPageAndPagingAppendsOrReplaces() throws Exception {
        // two more facial-care goods, so the category has 11: sales 2 and 1, prices 201 and 200
        JsonArray products = driver.server.data().getAsJsonArray("products");
        // Adds two copies of the first product: id 900 with 1 sale at 200.00, and id 901 with 2
        // sales at 201.00. The category grows to eleven goods, so a second page exists.
        for (int i = 0; i < 2; i++) {
            JsonObject copy = products.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", "90" + i);
            copy.addProperty("sales", 1 + i);
            copy.addProperty("agency_price", "20" + i + ".00");
            products.add(copy);
        }
        Activity second = open(0, 0);
        ListView list = list(second);
        List<String> bySales = ids(list);
        // By sales, 901 still fits on page one, while 900 comes eleventh on page two. Another pull
        // up adds nothing and shows the no-more-data text.
        AppDriver.pull(list, true);
        assertEquals(bySales, ids(list).subList(0, 10));
        assertEquals("900", ids(list).get(10));
        // past the end: the list stays and says so
        AppDriver.pull(list, true);
        assertEquals(11, ids(list).size());
        assertTrue(AppDriver.texts(second).contains("没有更多数据了"));

        // The price tab sorts the list on pager page 0 in place, ascending with the up icon. 900
        // and 901 end the first ten, and 106 waits on page two.
        tapTab(second, 1);
        assertEquals(0, ((ViewPager) AppDriver.view(second, "vp_cate")).getCurrentItem());
        assertEquals(R.drawable.price_asc, priceIcon(second));
        assertEquals(Arrays.asList("129", "103", "104", "130", "101", "107", "102", "105", "900", "901"), ids(list));

        // A second tap flips the sort to descending: 106 first, then 901 at 201.00 and 900 at
        // 200.00. A pull up then brings 129, the cheapest, as the eleventh row.
        tapTab(second, 1);
        assertEquals(R.drawable.price_desc, priceIcon(second));
        assertEquals(Arrays.asList("106", "901", "900"), ids(list).subList(0, 3));
        AppDriver.pull(list, true);
        assertEquals(11, ids(list).size());
        assertEquals("129", ids(list).get(10));

        // Back on the sales tab the icon resets and the sales order returns. A pull down and a
        // repeated tap each keep that first page.
        tapTab(second, 0);
        assertEquals(R.drawable.price_unselected, priceIcon(second));
        assertEquals(bySales, ids(list));
        AppDriver.pull(list, false);
        assertEquals(bySales, ids(list));
        // the sales tab tapped again: its first page again
        tapTab(second, 0);
        assertEquals(bySales, ids(list));
    }
}
