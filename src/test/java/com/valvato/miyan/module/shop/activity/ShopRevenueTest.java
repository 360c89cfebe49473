package com.valvato.miyan.module.shop.activity;

import android.app.Activity;
import android.content.Intent;

import com.valvato.miyan.AppDriver;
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

/** J23 revenue: the income figures, the rules page, the withdraw and account entries, the reload on their result. */
@RunWith(RobolectricTestRunner.class)
public class ShopRevenueTest {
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
    public void revenueShowsTheFiguresAndOpensRulesWithdrawAndAccount() {
        Activity revenue = driver.start(ShopRevenue.class, new Intent());
        AppDriver.settle();
        assertTrue(AppDriver.texts(revenue).containsAll(Arrays.asList("¥1288.50", "¥0.00", "¥356.20", "¥5230.80")));

        AppDriver.view(revenue, "rule").performClick();
        Intent rules = AppDriver.started(WebViewActivity.class);
        assertEquals("结算规则", rules.getStringExtra("title"));
        assertTrue(rules.getStringExtra("url").endsWith("/page/article/settlement.html"));
        AppDriver.view(revenue, "withdrawal").performClick();
        AppDriver.started(ShopAccount.class);
        AppDriver.view(revenue, "tx").performClick();
        Intent withdraw = AppDriver.started(ShopWithdrawDeposit.class);

        // the withdraw screen answers 11 after a withdrawal: the figures are loaded again
        driver.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("balance", "1000.00");
        shadowOf(revenue).receiveResult(withdraw, 11, null);
        AppDriver.settle();
        assertTrue(AppDriver.texts(revenue).contains("¥1000.00"));
    }
}
