/*
 * Drives the Alipay withdrawal-account screen ShopAccount, alone and opened from
 * ShopWithdrawDeposit. fillAndRequestCode fills account and name, taps the code button and reads
 * back the SMS code the server recorded for that mobile, so tests can send the right or a wrong
 * code. The tests expect the first account to have nothing bound and open in edit mode, and the
 * second to have an account and open in view mode. Removing an account from the server data ends
 * its session, and the expired text must then appear both on saving and on opening.
 */
package com.valvato.miyan.module.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.MApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 withdrawal account: Alipay binding by an SMS code to the stored mobile, view and edit mode. */
@RunWith(RobolectricTestRunner.class)
public class ShopAccountTest {
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static TextView text(Activity activity, String id) {
        return (TextView) AppDriver.view(activity, id);
    }

    /** Fills account and name, asks for the SMS code and returns the code the stand-in sent to the mobile. */
    private String fillAndRequestCode(Activity account, String mobile) {
        text(account, "withdrawSum").setText("lin@example.com");
        text(account, "realName").setText("林小");
        text(account, "get_verification_code").performClick();
        AppDriver.settle();
        // The code comes from the server's record for that mobile, so the test never has to guess
        // it.
        return driver.server.smsCode(mobile);
    }

    @Test
    public void alipayIsBoundByTheSmsCodeAndTheWithdrawScreenReloads() {
        driver.loginToMain("13800138000", "123456");
        Activity withdraw = driver.start(ShopWithdrawDeposit.class, new Intent());
        AppDriver.settle();
        text(withdraw, "withdrawSum").setText("10");
        // With no bound account the withdraw button must stay disabled even with an amount typed.
        assertFalse(AppDriver.view(withdraw, "doWithdraw").isEnabled());
        AppDriver.view(withdraw, "accountAddLayout").performClick();
        Activity account = driver.followStarted();
        AppDriver.settle();
        // The safety line must end with the stored mobile masked, keeping its first three and last
        // four digits.
        assertTrue(text(account, "txt_safe_info").getText().toString().endsWith("(138****8000)"));
        assertEquals("保存", text(account, "btn_right").getText().toString());

        String code = fillAndRequestCode(account, "13800138000");
        // Once a code is requested, the button counts down from 60 and is disabled.
        assertEquals("(60)重新获取", text(account, "get_verification_code").getText().toString());
        assertFalse(AppDriver.view(account, "get_verification_code").isEnabled());
        text(account, "verification_code").setText(code);
        AppDriver.view(account, "btn_right").performClick();
        AppDriver.settle();
        assertTrue(account.isFinishing());
        JsonObject owner = driver.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
        assertEquals("lin@example.com", owner.get("alipay_name").getAsString());

        // Hands the account screen's result code to the withdraw screen, which must then show the
        // account layout with the bound account.
        shadowOf(withdraw).receiveResult(account.getIntent(), shadowOf(account).getResultCode(), null);
        AppDriver.settle();
        assertEquals(View.VISIBLE, AppDriver.view(withdraw, "accountLayout").getVisibility());
        assertEquals("lin@example.com", text(withdraw, "alipayAccount").getText().toString());
    }

    @Test
    public void boundAccountOpensInViewModeAndAWrongCodeIsRefused() {
        driver.loginToMain("13900139000", "654321");
        Activity account = driver.start(ShopAccount.class, new Intent());
        AppDriver.settle();
        assertEquals("13900139000", text(account, "alipayAccount").getText().toString());
        assertEquals("林小", text(account, "name").getText().toString());
        assertEquals(View.GONE, AppDriver.view(account, "verification_layout").getVisibility());
        AppDriver.view(account, "btn_right").performClick();
        assertEquals(View.VISIBLE, AppDriver.view(account, "withdrawSum").getVisibility());
        assertEquals("保存", text(account, "btn_right").getText().toString());

        String code = fillAndRequestCode(account, "13900139000");
        // Picks a code that surely differs from the real one: "654321" if the real one is
        // "123456", else "123456".
        text(account, "verification_code").setText(code.equals("123456") ? "654321" : "123456");
        AppDriver.view(account, "btn_right").performClick();
        AppDriver.settle();
        assertTrue(AppDriver.texts(account).contains("添加失败"));
        assertFalse(account.isFinishing());
        JsonObject owner = driver.server.data().getAsJsonArray("accounts").get(1).getAsJsonObject();
        // The refused code leaves the stored account as it was.
        assertEquals("13900139000", owner.get("alipay_name").getAsString());
    }

    @Test
    public void anEndedSessionIsToldOnSavingAndOnOpening() {
        driver.loginToMain("13800138000", "123456");
        Activity account = driver.start(ShopAccount.class, new Intent());
        AppDriver.settle();
        text(account, "verification_code").setText(fillAndRequestCode(account, "13800138000"));
        // the backend closes the account: its session ends and each call that needs one is answered 401
        driver.server.data().getAsJsonArray("accounts").remove(0);
        AppDriver.view(account, "btn_right").performClick();
        AppDriver.settle();
        // After the 401 the loading view must be hidden, the expired text shown, and the screen
        // left open.
        assertEquals(View.GONE, AppDriver.view(account, "loadingView").getVisibility());
        assertTrue(AppDriver.texts(account).contains("登录已过期，请重新登录"));
        assertFalse(account.isFinishing());

        Activity again = driver.start(ShopAccount.class, new Intent());
        AppDriver.settle();
        assertEquals(View.GONE, AppDriver.view(again, "loadingView").getVisibility());
        // Opening the screen again with the ended session puts the same text at the start of
        // errorView.
        assertTrue(text(again, "errorView").getText().toString().startsWith("登录已过期，请重新登录"));
    }

    @Test
    public void screenOpensWithoutAStoredMobile() {
        driver.loginToMain("13900139000", "654321");
        // a session kept from a version that stored no mobile
        MApplication.sharedUtil.putString("mobile", "");
        Activity account = driver.start(ShopAccount.class, new Intent());
        AppDriver.settle();
        assertEquals("13900139000", text(account, "alipayAccount").getText().toString());
    }
}
