package com.valvato.miyan.module.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.MApplication;
import com.valvato.miyan.module.others.base.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J23 revenue, opened by the shop tab's income row when the shop has no income page: the income figures, the
 * rules entry, the withdraw and account entries, the reload on their result.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopRevenueTest {
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void incomeRowOpensRevenueWithTheFiguresAndItsEntries() {
        Activity main = driver.loginToMain("13900139000", "654321");
        ((ViewGroup) ((ViewGroup) AppDriver.view(main, "tabs")).getChildAt(0)).getChildAt(1).performClick();
        AppDriver.settle();
        AppDriver.view(main, "shopRevenue").performClick();
        Activity revenue = driver.followStarted();
        assertTrue(AppDriver.texts(revenue).containsAll(Arrays.asList("¥35.00", "¥0.00", "¥12.00", "¥420.00")));

        AppDriver.view(revenue, "rule").performClick();
        AppDriver.started(ShopSettlementRules.class);
        AppDriver.view(revenue, "withdrawal").performClick();
        AppDriver.started(ShopAccount.class);
        AppDriver.view(revenue, "tx").performClick();
        Intent withdraw = AppDriver.started(ShopWithdrawDeposit.class);

        // the withdraw screen answers 11 after a withdrawal: the figures are loaded again
        JsonObject owner = driver.server.data().getAsJsonArray("accounts").get(1).getAsJsonObject();
        owner.addProperty("balance", "15.00");
        owner.addProperty("rules_page", "article/settlement");
        shadowOf(revenue).receiveResult(withdraw, 11, null);
        AppDriver.settle();
        assertTrue(AppDriver.texts(revenue).contains("¥15.00"));
        // with a rules page from the server the rules entry opens it
        AppDriver.view(revenue, "rule").performClick();
        Intent rules = AppDriver.started(WebViewActivity.class);
        assertEquals("结算规则", rules.getStringExtra("title"));
        assertTrue(rules.getStringExtra("url").endsWith("/page/article/settlement.html"));

        // a refused session is told in place of the figures
        MApplication.sharedUtil.putString("token", "");
        Activity refused = driver.start(ShopRevenue.class, new Intent());
        AppDriver.settle();
        assertTrue(((TextView) AppDriver.view(refused, "errorView")).getText().toString().startsWith("登录已过期，请重新登录"));
    }
}
