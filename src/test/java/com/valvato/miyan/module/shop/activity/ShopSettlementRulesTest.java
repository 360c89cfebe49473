package com.valvato.miyan.module.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.valvato.miyan.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25 settlement rules: its title and the rules page of the server in the progress web view. */
@RunWith(RobolectricTestRunner.class)
public class ShopSettlementRulesTest {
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
    public void showsTheServersSettlementRulesPage() {
        Activity rules = driver.start(ShopSettlementRules.class, new Intent());
        assertTrue(AppDriver.texts(rules).contains("结算规则"));
        WebView page = (WebView) AppDriver.view(rules, "webView");
        assertEquals(driver.server.baseUrl() + "page/article/settlement.html", shadowOf(page).getLastLoadedUrl());
    }
}
