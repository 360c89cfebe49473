/*
 * Checks the order management screen after logging in with the first credentials. It covers the
 * section texts and grid layout built from the server's orders, the web pages that the cells and
 * the all-orders entry open, and how a failed or refused first load is shown and retried.
 * ApiService.baseUrl is a static field, so the error test points it away to force a failure and
 * must restore it before retrying.
 */
package com.valvato.miyan.module.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.MApplication;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.req.ApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J22 order management: sections with counter cells from the stand-in's orders; the load-error view of the shop screens. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderManagementTest {
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
        driver.loginToMain("13800138000", "123456");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void sectionsShowCounterCellsThatOpenTheirPages() {
        // Adds one order for user 1 of kind pintuan with status 拼团失败; the expected texts show its
        // count of 1 just before 拼团失败.
        JsonObject failed = new JsonObject();
        failed.addProperty("user", 1);
        failed.addProperty("kind", "pintuan");
        failed.addProperty("status", "拼团失败");
        driver.server.data().getAsJsonArray("orders").add(failed);
        Activity orders = driver.start(ShopOrderManagement.class, new Intent());
        AppDriver.settle();
        // each counter cell shows its badge number before its title; a zero shows none
        assertEquals(Arrays.asList("订单管理", "微店订单", "全部订单", "1", "待付款", "2", "待发货", "1", "待收货", "2", "交易成功",
                "拼团", "全部拼团", "1", "待成团", "1", "拼团成功", "1", "拼团失败"), AppDriver.texts(orders));

        // contentView's first child is the shop orders section and its second the group section;
        // both grids use the same id, so the second grid is found by the first one's id.
        ViewGroup list = (ViewGroup) AppDriver.view(orders, "contentView");
        GridView shopOrders = (GridView) list.getChildAt(0).findViewById(orders.getResources()
                .getIdentifier("myGridView", "id", orders.getPackageName()));
        GridView groupOrders = (GridView) list.getChildAt(1).findViewById(shopOrders.getId());
        // Four columns for the shop cells (待付款, 待发货, 待收货, 交易成功) and three for the group cells.
        assertEquals(4, shopOrders.getNumColumns());
        assertEquals(3, groupOrders.getNumColumns());

        // Position 1 in the shop grid is the 待发货 cell; it opens WebViewActivity with that title
        // and the weidian page with a status query.
        shopOrders.performItemClick(null, 1, 1);
        Intent page = AppDriver.started(WebViewActivity.class);
        assertEquals("待发货", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").contains("/page/order/weidian.html?status="));
        // The group section's allOrder entry opens the pintuan page with no query, hence the
        // endsWith check.
        list.getChildAt(1).findViewById(orders.getResources().getIdentifier("allOrder", "id", orders.getPackageName())).performClick();
        assertTrue(AppDriver.started(WebViewActivity.class).getStringExtra("url").endsWith("/page/order/pintuan.html"));
    }

    @Test
    public void failedFirstLoadShowsTheErrorViewAndATapReloads() {
        String server = ApiService.baseUrl;
        // Points requests at a local address so that the first load fails, as the asserts below
        // expect.
        ApiService.baseUrl = "http://127.0.0.1:1/";
        Activity orders = driver.start(ShopOrderManagement.class, new Intent());
        AppDriver.settle();
        View error = AppDriver.view(orders, "errorView");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, AppDriver.view(orders, "contentView").getVisibility());

        // Restored before the tap so that the retry reaches the driver's server again.
        ApiService.baseUrl = server;
        error.performClick();
        AppDriver.settle();
        // A successful reload hides the error view and fills in the section cells.
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(AppDriver.texts(orders).contains("待发货"));

        // a refused session: the server's message in the error view
        MApplication.sharedUtil.putString("token", "");
        Activity refused = driver.start(ShopOrderManagement.class, new Intent());
        AppDriver.settle();
        assertTrue(((TextView) AppDriver.view(refused, "errorView")).getText().toString().startsWith("登录已过期，请重新登录"));
    }
}
