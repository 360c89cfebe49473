package com.valvato.miyan.module.others.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.R;
import com.valvato.miyan.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static com.valvato.miyan.module.others.base.WebViewActivityTest.fetch;
import static com.valvato.miyan.module.others.base.WebViewActivityTest.link;
import static com.valvato.miyan.module.others.base.WebViewActivityTest.shadowWeb;
import static com.valvato.miyan.module.others.base.WebViewActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31 pay from the checkout page that the cart opens: Alipay and WeChat, the result back to the page. */
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {
    private AppDriver driver;
    private Activity checkout;
    private String html;

    @Before
    public void setUp() throws IOException {
        driver = new AppDriver(8089); // WeChat's unified order goes to this machine's port 8089
        Activity main = driver.loginToMain("13800138000", "123456");
        JsonObject cart = new JsonObject();
        cart.addProperty("101", 2);
        driver.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().add("cart", cart);
        ((ViewGroup) ((ViewGroup) AppDriver.view(main, "tabs")).getChildAt(0)).getChildAt(2).performClick();
        AppDriver.settle();
        // The link is read from the cart page fetched with the session cookie and tapped in the
        // main screen's web view, whose client starts the checkout screen that followStarted
        // brings up.
        tap(main, link(fetch(driver.server.baseUrl() + "page/cart/index.html"), "去结算"));
        checkout = driver.followStarted();
        // The checkout HTML is fetched once per test; pay reads its links from it.
        html = fetch(shadowWeb(checkout).getLastLoadedUrl());
    }

    @After
    public void tearDown() {
        // These answers are static, so putting back the cancel answers keeps a success answer set
        // in one test from reaching the next.
        PayTask.setAnswer("6001", "用户取消");
        WXAPIFactory.setPayAnswer(-2);
        driver.stop();
    }

    /** Taps the page's pay link; returns the order number it pays. */
    private String pay(String linkText) {
        String call = link(html, linkText);
        tap(checkout, call);
        return Uri.parse(call.replace("callApp://pay?", "callApp://pay/?")).getQueryParameter("order_sn");
    }

    private String resultPage(String code, String sn) {
        return driver.server.baseUrl() + "page/pay/result.html?result_code=" + code + "&out_trade_no=" + sn;
    }

    @Test
    public void alipayResultGoesBackToThePage() {
        String sn = pay("支付宝支付");
        // With the cancel answer left over from tearDown, the result page carries code 6001.
        assertEquals(resultPage("6001", sn), shadowWeb(checkout).getLastLoadedUrl());

        PayTask.setAnswer("9000", "支付成功");
        sn = pay("支付宝支付");
        assertEquals(resultPage("9000", sn), shadowWeb(checkout).getLastLoadedUrl());
    }

    @Test
    public void wechatPayGetsAPrepayIdThenTheResultGoesBackToThePage() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // With the package installed, pay goes the WeChat way rather than showing the download
        // dialog.
        shadowOf(checkout.getPackageManager()).installPackage(wechat);

        String sn = pay("微信支付");
        // WXPayEntryActivity is expected to finish itself and toast the cancel text, and the
        // checkout to load the result with code -2.
        Activity entry = driver.followStarted();
        assertTrue(entry instanceof WXPayEntryActivity);
        assertTrue(entry.isFinishing());
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(resultPage("-2", sn), shadowWeb(checkout).getLastLoadedUrl());
        // The server records each prepay request; the last one must carry the same order number,
        // total_fee 13800 and the server's notify page.
        JsonArray prepays = driver.server.data().getAsJsonArray("wx_prepay");
        JsonObject prepay = prepays.get(prepays.size() - 1).getAsJsonObject();
        assertEquals(sn, prepay.get("out_trade_no").getAsString());
        assertEquals(13800, prepay.get("total_fee").getAsInt());
        assertEquals(driver.server.baseUrl() + "page/pay/notify.html", prepay.get("notify_url").getAsString());

        WXAPIFactory.setPayAnswer(0);
        sn = pay("微信支付");
        driver.followStarted();
        assertEquals(resultPage("0", sn), shadowWeb(checkout).getLastLoadedUrl());
    }

    @Test
    public void withoutWechatADialogOffersTheDownload() {
        String before = shadowWeb(checkout).getLastLoadedUrl();
        pay("微信支付");
        // Without the WeChat package a dialog shows wx_notinstalled. Its positive button starts a
        // VIEW intent for a download page, and the checkout keeps its loaded URL.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(checkout.getString(R.string.wx_notinstalled),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://weixin.qq.com/m", download.getDataString());
        assertEquals(before, shadowWeb(checkout).getLastLoadedUrl());
    }
}
