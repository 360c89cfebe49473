/*
 * Drives WebViewActivity after logging in through AppDriver. It calls the web view's WebViewClient
 * and WebChromeClient directly and records history and hit tests on Robolectric's ShadowWebView in
 * place of a real page load. The static helpers web, shadowWeb, tap, fetch and link are also used
 * by PayHelperTest. tap asks the app's client about a URL and, if the client declines it, pushes
 * the URL into history as a browser would. fetch and link read a page over HTTP with its cookie
 * and pull a link target out of it. Intents that the screens start are taken one at a time from
 * the application shadow through next.
 */
package com.valvato.miyan.module.others.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.MainActivity;
import com.valvato.miyan.module.guide.Welcome;
import com.valvato.miyan.module.myself.activity.MineLoginNormal;
import com.valvato.miyan.module.others.util.ActivityStack;
import com.valvato.miyan.module.shop.activity.ShopWithdrawDeposit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30 the web page: the URL with the session cookie, progress, error and reload, back, the callApp:// bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
        // Every test starts logged in, so a token is stored, and the pages expect the cookie built
        // from it.
        driver.loginToMain("13800138000", "123456");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Opens the page with the extras the app sends. */
    private WebViewActivity open(String url) {
        Intent intent = new Intent();
        intent.putExtra("title", "");
        intent.putExtra("url", url);
        return driver.start(WebViewActivity.class, intent);
    }

    /** The web view of the screen (in MainActivity: the cart's). */
    public static WebView web(Activity a) {
        return (WebView) AppDriver.view(a, "webView");
    }

    public static ShadowWebView shadowWeb(Activity a) {
        // The Tencent WebView wraps a platform android.webkit.WebView, which getView returns and
        // Robolectric shadows.
        return shadowOf((android.webkit.WebView) web(a).getView());
    }

    /** What the browser does with a tapped link: asks the app's client, else follows it in place. */
    public static boolean tap(Activity a, String url) {
        boolean handled = web(a).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
        if (!handled) {
            shadowWeb(a).pushEntryToHistory(url);
        }
        AppDriver.settle();
        return handled;
    }

    /** The page as the browser gets it: with the cookies kept for its URL. */
    public static String fetch(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Cookie", String.valueOf(CookieManager.getInstance().getCookie(url)));
        try (InputStream in = c.getInputStream()) {
            // The "\\A" delimiter matches only the start of input, so next() returns the whole
            // body as one token. An empty body would make next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The target of the page's link with that text. */
    public static String link(String html, String text) {
        // The link text goes into the pattern unescaped and must match the anchor's text exactly.
        // Only anchors written as <a href="...">text</a> are found. For example,
        // href="a?x=1&amp;y=2" yields "a?x=1&y=2", keeping the query parameters apart. A missing
        // link fails the test with the text as the message.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(html);
        assertTrue(text, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    private static Intent next() {
        // Each call removes and returns the oldest started intent not yet read, or null if none is
        // left. Tests also call it only to drop an intent queued before the action they check.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void opensTheUrlWithTheSessionCookie() throws IOException {
        String hostPath = driver.server.baseUrl().substring("http://".length()) + "page/product/101.html";
        WebViewActivity page = open(hostPath);
        String url = "http://" + hostPath;
        assertEquals(url, shadowWeb(page).getLastLoadedUrl());
        assertEquals("token=" + MApplication.sharedUtil.getString("token", ""), CookieManager.getInstance().getCookie(url));
        assertTrue(web(page).getSettings().getUserAgentString().endsWith("/miyan"));
        // the stand-in knows the user by that cookie: the share card carries the user's shop name
        assertTrue(fetch(url).contains("cardName=" + URLEncoder.encode("米言美妆小铺", "UTF-8")));
    }

    @Test
    public void progressErrorAndReload() {
        WebViewActivity page = open(driver.server.baseUrl() + "page/about.html");
        ProgressBar bar = (ProgressBar) AppDriver.view(page, "progressBar");
        // The chrome client is fed progress values directly: below 100 the bar shows and follows
        // the value, and at 100 it hides.
        web(page).getWebChromeClient().onProgressChanged(web(page), 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        web(page).getWebChromeClient().onProgressChanged(web(page), 100);
        assertEquals(View.GONE, bar.getVisibility());

        // Both error codes show the error layout; the assertions tie -6 to the no_net text and -2
        // to load_fail.
        web(page).getWebViewClient().onReceivedError(web(page), -6, "", "");
        assertEquals(View.VISIBLE, AppDriver.view(page, "errorLayout").getVisibility());
        assertEquals(page.getString(R.string.no_net), ((TextView) AppDriver.view(page, "errorView")).getText().toString());
        web(page).getWebViewClient().onReceivedError(web(page), -2, "", "");
        assertEquals(page.getString(R.string.load_fail), ((TextView) AppDriver.view(page, "errorView")).getText().toString());
        // Reload must hide the error layout and call the web view's reload exactly once.
        AppDriver.view(page, "reload").performClick();
        assertEquals(View.GONE, AppDriver.view(page, "errorLayout").getVisibility());
        assertEquals(1, shadowWeb(page).getReloadInvocations());
    }

    @Test
    public void backStepsBackInThePageThenLeaves() {
        String base = driver.server.baseUrl();
        WebViewActivity page = open(base + "page/about.html");
        // The opening page is pushed by hand, so after the tapped link history holds two entries.
        // The first back key goes back in the page; the second finds nothing to go back to and
        // finishes with result code 12.
        shadowWeb(page).pushEntryToHistory(base + "page/about.html");
        assertFalse(tap(page, base + "page/topic/1.html"));
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowWeb(page).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertEquals(12, shadowOf(page).getResultCode());

        // opened on its own (main is gone): back starts the app again
        ActivityStack.finishAll();
        driver.closeFinished();
        WebViewActivity alone = open(base + "page/about.html");
        next();
        alone.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Welcome.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void bridgeCallsOpenTheirScreens() {
        String base = driver.server.baseUrl();
        WebViewActivity page = open(base + "page/wallet/index.html");
        next();
        // Bridge calls return true: drawCash starts ShopWithdrawDeposit, and goIndex starts
        // MainActivity with "item" 0 and finishes the page.
        assertTrue(tap(page, "callApp://drawCash"));
        assertEquals(ShopWithdrawDeposit.class.getName(), next().getComponent().getClassName());
        assertTrue(tap(page, "callApp://goIndex"));
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("item", -1));
        assertTrue(page.isFinishing());

        // after a wallet payment back leaves the page at once, history or not
        WebViewActivity paid = open(base + "page/wallet/index.html");
        shadowWeb(paid).pushEntryToHistory(base + "page/about.html");
        shadowWeb(paid).pushEntryToHistory(base + "page/wallet/index.html");
        // After walletPayBack the back image hides. Back then finishes the page without any
        // goBack, although history holds two entries.
        assertTrue(tap(paid, "callApp://walletPayBack"));
        assertEquals(View.GONE, AppDriver.view(paid, "img_back").getVisibility());
        paid.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(paid.isFinishing());
        assertEquals(0, shadowWeb(paid).getGoBackInvocations());

        // a page of another host that the app's page links to gets no bridge
        WebViewActivity away = open(base + "page/about.html");
        assertFalse(tap(away, "http://shop.example.com/page/about.html"));
        assertTrue(tap(away, "callApp://goLogin"));
        assertNull(next());
        assertFalse(away.isFinishing());

        // A new page that stays on the server's host runs the same goLogin call: it opens
        // MineLoginNormal and finishes.
        WebViewActivity other = open(base + "page/about.html");
        assertTrue(tap(other, "callApp://goLogin"));
        assertEquals(MineLoginNormal.class.getName(), next().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void bridgeParametersAreDecoded() throws IOException {
        String base = driver.server.baseUrl();
        // The target holds a "%" not followed by hex digits and an "&" inside the title value. All
        // three call forms below must give exactly this string as the new screen's "url" extra,
        // for example the raw form "...articleUrl?url=" + target.
        String target = base + "page/topic/1.html?title=100%&B";
        WebViewActivity page = open(base + "page/topic/2.html");
        // encoded; raw, with a stray "%" and an "&" inside the value; after a first item without "="
        String[] calls = {"callApp://articleUrl?url=" + URLEncoder.encode(target, "UTF-8"), "callApp://articleUrl?url=" + target,
                "callApp://articleUrl?refresh&url=" + URLEncoder.encode(target, "UTF-8")};
        for (String call : calls) {
            // Each round first taps an ordinary link of the same host, which must hide rightNav.
            // That shows the bridge call that follows is what makes it visible again.
            assertFalse(tap(page, base + "page/topic/2.html"));
            assertEquals(View.GONE, AppDriver.view(page, "rightNav").getVisibility());
            assertTrue(tap(page, call));
            assertEquals(View.VISIBLE, AppDriver.view(page, "rightNav").getVisibility());
            AppDriver.view(page, "rightNav").performClick();
            Intent article = next();
            assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
            assertEquals(call, target, article.getStringExtra("url"));
        }
    }

    @Test
    public void cookieGoesWithSameHostNavigationOnly() {
        String base = driver.server.baseUrl();
        WebViewActivity page = open(base + "page/about.html");
        // The token changes after the page opened. A same-host tap then carries "token=renewed",
        // so the cookie is set again at navigation time, while another host gets no cookie.
        MApplication.sharedUtil.putString("token", "renewed");
        assertFalse(tap(page, "http://shop.example.com/page/about.html"));
        assertNull(CookieManager.getInstance().getCookie("http://shop.example.com/page/about.html"));
        assertFalse(tap(page, base + "page/topic/1.html"));
        assertEquals("token=renewed", CookieManager.getInstance().getCookie(base + "page/topic/1.html"));

        // the page's next article on another host opens without it too
        assertTrue(tap(page, "callApp://articleUrl?url=http://shop.example.com/page/topic/2.html"));
        AppDriver.view(page, "rightNav").performClick();
        // Brings up the started article screen so that its own loading of the other-host URL runs
        // before the cookie is checked.
        driver.followStarted();
        assertNull(CookieManager.getInstance().getCookie("http://shop.example.com/page/topic/2.html"));
    }

    /** Taps the WeChat button of the page's header; returns the height of the card image handed to WeChat. */
    private static int cardSentToWechat(Activity page) throws InterruptedException {
        AppDriver.view(page, "iv_wechat").performClick();
        // Polls up to 500 rounds of 10 ms, reading one started intent per round. Intents for other
        // packages are dropped, and the first stream URI of the WeChat one is decoded as a file to
        // give the image height.
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            AppDriver.settle();
            Intent sent = next();
            if (sent != null && sent.getComponent() != null && "com.tencent.mm".equals(sent.getComponent().getPackageName())) {
                ArrayList<Uri> images = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                return BitmapFactory.decodeFile(images.get(0).getPath()).getHeight();
            }
        }
        throw new AssertionError("no card went to WeChat");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the card's text is laid out for real
    public void shareMsgSharesTheLinkWithRewardAndTheCard() throws Exception {
        String url = driver.server.baseUrl() + "page/product/101.html";
        WebViewActivity page = open(url);
        JsonObject user = driver.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
        // The same account object is checked after sharing, so the reward must land in the server
        // data this object belongs to.
        int score = user.get("score").getAsInt();
        // The share link is read from the page as the logged-in user gets it, so it carries the
        // card parameters.
        String share = link(fetch(url), "分享");
        assertTrue(tap(page, share));

        // the share panel: the link goes out through the share SDK, the server gives the reward
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_share_weixin).performClick();
        AppDriver.settle();
        // The started intent is a chooser; the send intent with subject and text sits in its
        // EXTRA_INTENT.
        Intent shared = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("雪肌坊玻尿酸补水面膜10片装", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("一片补水一整天\n" + url, shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功，获得5积分", ShadowToast.getTextOfLatestToast());
        assertEquals(score + 5, user.get("score").getAsInt());

        // WeChat friends: a card image is drawn from the card parameters and handed to WeChat
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(page.getPackageManager()).installPackage(wechat);
        assertEquals(View.VISIBLE, AppDriver.view(page, "iv_wechat").getVisibility());
        int height = cardSentToWechat(page);
        String desc = "一片补水一整天，十片装，每片都是足量精华液，敷完清爽不黏腻，适合各种肤质日常使用。";
        // Tapping the share link again with cardDesc replaced by the description written twice
        // must yield a taller card image than the first one.
        tap(page, share.replaceAll("cardDesc=[^&]*", "cardDesc=" + URLEncoder.encode(desc + desc, "UTF-8")));
        assertTrue("a longer description makes a taller card", cardSentToWechat(page) > height);
    }

    @Test
    public void longPressOnAnImageOffersToSaveIt() {
        WebViewActivity page = open(driver.server.baseUrl() + "page/product/101.html");
        View inner = web(page).getView();
        Dialog before = ShadowDialog.getLatestDialog();
        // With no hit test result the long press returns false and no new dialog appears: the
        // latest dialog is the same object as before.
        assertFalse(shadowOf(inner).getOnLongClickListener().onLongClick(inner));
        assertTrue(before == ShadowDialog.getLatestDialog());
        // An image hit test makes the long press return true and show the save dialog, which
        // cancel dismisses.
        shadowWeb(page).setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.IMAGE_TYPE,
                driver.server.baseUrl() + "img/product_101.png"));
        assertTrue(shadowOf(inner).getOnLongClickListener().onLongClick(inner));
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save.isShowing() && save.findViewById(R.id.txt_save_image) != null);
        save.findViewById(R.id.txt_cancel).performClick();
        assertFalse(save.isShowing());
    }
}
