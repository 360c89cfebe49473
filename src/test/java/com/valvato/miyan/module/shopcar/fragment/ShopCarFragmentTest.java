/*
 * Covers the cart tab, a web page shown inside the main screen. It checks the page's URL and
 * session cookie, the links it handles, a load error with reload, and the back key stepping
 * through the page's history. The helpers from WebViewActivityTest do most of the work. shadowWeb
 * and web reach the main screen's web view, fetch returns a page's HTML, and link picks a link out
 * of that HTML by its text. tap hands a URL to the page and returns a boolean that these tests
 * expect to be true for app links and false for cart URLs.
 */
package com.valvato.miyan.module.shopcar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.CookieManager;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.myself.activity.MineLoginNormal;
import com.valvato.miyan.module.others.base.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static com.valvato.miyan.module.others.base.WebViewActivityTest.fetch;
import static com.valvato.miyan.module.others.base.WebViewActivityTest.link;
import static com.valvato.miyan.module.others.base.WebViewActivityTest.shadowWeb;
import static com.valvato.miyan.module.others.base.WebViewActivityTest.tap;
import static com.valvato.miyan.module.others.base.WebViewActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29 the cart tab: the cart page with the session cookie, its links, error and reload, back in its history. */
@RunWith(RobolectricTestRunner.class)
public class ShopCarFragmentTest {
    private AppDriver driver;
    private Activity main;
    private String cartUrl;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
        main = driver.loginToMain("13800138000", "123456");
        // Built from the server's base URL so it compares exactly with the URL the web view last
        // loaded.
        cartUrl = driver.server.baseUrl() + "page/cart/index.html";
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private void showTab(int position) {
        ((ViewGroup) ((ViewGroup) AppDriver.view(main, "tabs")).getChildAt(0)).getChildAt(position).performClick();
        AppDriver.settle();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void cartTabLoadsTheCartWithTheSessionCookie() throws IOException {
        showTab(2);
        assertEquals(cartUrl, shadowWeb(main).getLastLoadedUrl());
        // The cookie set for the cart URL must be exactly the token that the login stored in
        // shared preferences.
        assertEquals("token=" + MApplication.sharedUtil.getString("token", ""), CookieManager.getInstance().getCookie(cartUrl));
        String html = fetch(cartUrl);
        assertTrue(html.contains("进货单还是空的"));

        // goIndex goes to the purchase tab; showing the cart again loads it again
        assertTrue(tap(main, link(html, "去进货")));
        assertEquals(0, ((ViewPager) AppDriver.view(main, "cvp")).getCurrentItem());
        // Loading a blank page first proves that showing the tab again reloads the cart, rather
        // than keeping whatever was loaded last.
        web(main).loadUrl("about:blank");
        showTab(2);
        assertEquals(cartUrl, shadowWeb(main).getLastLoadedUrl());
    }

    @Test
    public void cartLinksStayOthersOpenTheWebPageAndTheCartReloadsOnReturn() throws IOException {
        JsonObject cart = new JsonObject();
        // Puts product 101 with quantity 2 into the first account's cart, so the page lists it
        // with ×2 and its price.
        cart.addProperty("101", 2);
        driver.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().add("cart", cart);
        showTab(2);
        String html = fetch(cartUrl);
        assertTrue(html.contains("雪肌坊玻尿酸补水面膜10片装</a> ×2 ¥138.00"));

        // A cart URL with a query stays in the web view. The checkout link is taken over and
        // opened in WebViewActivity with that same URL.
        assertFalse(tap(main, cartUrl + "?from=cart"));
        String checkout = link(html, "去结算");
        assertTrue(tap(main, checkout));
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(checkout, page.getStringExtra("url"));
        web(main).loadUrl("about:blank");
        // Returning from the checkout page with code 12 reloads the cart. This shows as the last
        // loaded URL going from the blank page back to the cart.
        shadowOf(main).receiveResult(page, 12, null);
        assertEquals(cartUrl, shadowWeb(main).getLastLoadedUrl());

        // back steps back in the cart's history while the cart is shown
        shadowWeb(main).pushEntryToHistory(cartUrl);
        assertFalse(tap(main, cartUrl + "?step=2"));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowWeb(main).getGoBackInvocations());
        assertFalse(main.isFinishing());

        // The app's goLogin link opens the normal login screen and finishes the main screen.
        assertTrue(tap(main, "callApp://goLogin"));
        assertEquals(MineLoginNormal.class.getName(), next().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loadErrorShowsTheErrorViewWithReload() {
        showTab(2);
        View cart = null;
        // The fragment's root view is needed because errorLayout, errorView and reload are looked
        // up in it.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopCarFragment) {
                cart = f.getView();
            }
        }
        // Calls the client's error callback by hand for the cart URL, with code -6 and an empty
        // description.
        web(main).getWebViewClient().onReceivedError(web(main), -6, "", cartUrl);
        View error = cart.findViewById(R.id.errorLayout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(main.getString(R.string.no_net), ((TextView) cart.findViewById(R.id.errorView)).getText().toString());
        // Reload hides the error layout and calls reload on the web view exactly once.
        cart.findViewById(R.id.reload).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(1, shadowWeb(main).getReloadInvocations());
    }
}
