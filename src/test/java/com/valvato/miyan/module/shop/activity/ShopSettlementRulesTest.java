/*
 * Logs in with the second credentials, taps the shop tab, then the income row, then the revenue
 * screen's rule entry. It checks that the rules screen shows its title and loads the settlement
 * page from the driver's server into its WebView.
 */
package com.valvato.miyan.module.shop.activity;

import android.app.Activity;
import android.view.ViewGroup;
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

/** J25 settlement rules, from the revenue screen of a shop with no rules page: its title and the server's rules page. */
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
        Activity main = driver.loginToMain("13900139000", "654321");
        ((ViewGroup) ((ViewGroup) AppDriver.view(main, "tabs")).getChildAt(0)).getChildAt(1).performClick();
        AppDriver.settle();
        AppDriver.view(main, "shopRevenue").performClick();
        // Follows into the revenue screen and taps its rule entry in a single step.
        AppDriver.view(driver.followStarted(), "rule").performClick();
        Activity rules = driver.followStarted();
        assertTrue(AppDriver.texts(rules).contains("结算规则"));
        WebView page = (WebView) AppDriver.view(rules, "webView");
        // The expected address is the driver server's base URL plus page/article/settlement.html.
        assertEquals(driver.server.baseUrl() + "page/article/settlement.html", shadowOf(page).getLastLoadedUrl());
    }
}
