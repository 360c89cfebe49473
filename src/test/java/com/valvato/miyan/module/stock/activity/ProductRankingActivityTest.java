/*
 * Checks the product ranking screen opened from the home tile. It covers a seven-day list and a
 * total list with different orders, rank badges, row taps that open the product page, a cart
 * button, and pull-to-refresh paging. setUp taps the tile after login and follows the started
 * activity. The static helpers unwrap the pull list, read product ids from the data adapter under
 * the header, and bind single rows. The search and category tests reuse them.
 */
package com.valvato.miyan.module.stock.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.stock.bean.StockNewProItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J15 the ranking from the home tile: seven-day and total lists, badges, row and cart, paging. */
@RunWith(RobolectricTestRunner.class)
public class ProductRankingActivityTest {
    private AppDriver driver;
    private Activity rank;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(0);
        AppDriver.view(driver.loginToMain("13800138000", "123456"), "product_rank").performClick();
        rank = driver.followStarted();
        AppDriver.settle();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * The pull-to-refresh wrapper holds the ListView that carries the adapter.
     */
    static ListView list(View pullList) {
        return ((PullToRefreshListView) pullList).getRefreshableView();
    }

    /** The product ids of the list's rows. */
    static List<String> ids(ListView list) {
        List<String> out = new ArrayList<>();
        // The list adapter wraps the data adapter together with the header views, so items are
        // read from the wrapped adapter and the header is skipped.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            out.add(((StockNewProItem) adapter.getWrappedAdapter().getItem(i)).getProduct_id());
        }
        return out;
    }

    /** Row i as the list binds it (position 0 is the pull header). */
    static View row(ListView list, int i) {
        // Shifted by one because adapter position 0 is the pull header. Each call inflates a new
        // view, since convertView is null.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private static int badge(ListView list, int i) {
        ImageView top = (ImageView) row(list, i).findViewById(R.id.img_top);
        // Returns the badge's drawable resource id when it shows and 0 when it is hidden, so 0
        // means no badge.
        return top.getVisibility() == View.VISIBLE ? shadowOf(top.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void weekAndTotalListsBySalesWithBadgesRowAndCart() throws Exception {
        ListView week = list(AppDriver.view(rank, "weekListView"));
        // The first page has ten rows, and ranks one and ten carry the top1 and top10 badges.
        assertEquals(Arrays.asList("125", "116", "108", "101", "127", "121", "103", "126", "130", "102"), ids(week));
        assertEquals(R.mipmap.top1, badge(week, 0));
        assertEquals(R.mipmap.top10, badge(week, 9));
        View first = row(week, 0);
        first.performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("商品详情", web.getStringExtra("title"));
        // The row opens the product detail page for its own id, here 125.
        assertEquals(driver.server.baseUrl() + "page/product/125.html", web.getStringExtra("url"));
        first.findViewById(R.id.img_to_shopcar).performClick();
        AppDriver.settle();
        // Adding from the first row gives a toast with a cart count of 1.
        assertEquals("已加入进货单，进货单共1件", ShadowToast.getTextOfLatestToast());

        ((TabLayout) AppDriver.view(rank, "tab_layout")).getTabAt(1).select();
        AppDriver.settle();
        assertEquals(Arrays.asList("125", "103", "127", "101", "121", "108", "116", "126", "114", "130"),
                ids(list(AppDriver.view(rank, "listView"))));
    }

    @Test
    public void anEmptyCatalogueAnswersNoInfoAndBothListsSayNoMoreData() throws Exception {
        // Replaces the products with an empty array. Pulling down then reloads and toasts that
        // there is no more data.
        driver.server.data().add("products", new JsonArray());
        AppDriver.pull(list(AppDriver.view(rank, "weekListView")), false);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // The toast count is kept so the next check can prove that the total tab shows exactly one
        // toast of its own.
        int toasts = ShadowToast.shownToastCount();

        ((TabLayout) AppDriver.view(rank, "tab_layout")).getTabAt(1).select();
        AppDriver.settle();
        assertEquals(Collections.<String>emptyList(), ids(list(AppDriver.view(rank, "listView"))));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullUpAppendsPagesUntilNoMoreAndPullDownReplaces() throws Exception {
        ListView week = list(AppDriver.view(rank, "weekListView"));
        List<String> first = ids(week);
        // A pull up appends page two. The first ten rows stay, and the eleventh, product 129, has
        // no badge.
        AppDriver.pull(week, true);
        assertEquals(first, ids(week).subList(0, 10));
        assertEquals("129", ids(week).get(10));
        assertEquals(0, badge(week, 10));
        // The second pull up brings the list to 30 rows; the third finds nothing more and toasts
        // so.
        AppDriver.pull(week, true);
        AppDriver.pull(week, true);
        assertEquals(30, ids(week).size());
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // A pull down replaces the list with page one, so the next pull up counts from there,
        // giving 20 rows rather than 40.
        AppDriver.pull(week, false);
        assertEquals(first, ids(week));
        AppDriver.pull(week, true);
        assertEquals(20, ids(week).size());
    }
}
