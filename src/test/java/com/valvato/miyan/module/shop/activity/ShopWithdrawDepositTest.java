/*
 * Drives the withdraw screen after a login and checks the shown balance and bound number, the
 * amount field's input rules, and the server-side balance after a withdrawal. setUp logs in and
 * keeps the server data's second account record as owner, so the tests can read its balance
 * directly after acting. It then starts the screen and lets it settle before it looks up the
 * amount field. Each test then works on that live screen and record.
 */
package com.valvato.miyan.module.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvato.miyan.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 withdraw: balance and bound account, the amount rules, the stand-in's balance. */
@RunWith(RobolectricTestRunner.class)
public class ShopWithdrawDepositTest {
    private AppDriver driver;
    private JsonObject owner;
    private Activity withdraw;
    private EditText amount;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
        driver.loginToMain("13900139000", "654321");
        // The tests read this record's balance after a withdrawal, so it has to be the very record
        // the server updates.
        owner = driver.server.data().getAsJsonArray("accounts").get(1).getAsJsonObject();
        withdraw = driver.start(ShopWithdrawDeposit.class, new Intent());
        // Lets the screen's data request finish, so the amount field and the balance texts exist
        // before the tests look for them.
        AppDriver.settle();
        amount = (EditText) AppDriver.view(withdraw, "withdrawSum");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void withdrawalLowersTheBalance() {
        assertTrue(AppDriver.texts(withdraw).containsAll(Arrays.asList("¥35.00", "13900139000")));
        // The button is off while the amount is empty and turns on as soon as an amount is typed.
        assertFalse(AppDriver.view(withdraw, "doWithdraw").isEnabled());
        amount.setText("20");
        assertTrue(AppDriver.view(withdraw, "doWithdraw").isEnabled());
        AppDriver.view(withdraw, "doWithdraw").performClick();
        AppDriver.settle();
        assertTrue(withdraw.isFinishing());
        // A finished withdrawal closes the screen and hands result code 11 to its caller.
        assertEquals(11, shadowOf(withdraw).getResultCode());
        // 35.00 minus the 20 typed leaves 15.00, written back with two decimals.
        assertEquals("15.00", owner.get("balance").getAsString());
    }

    @Test
    public void amountKeepsTwoDecimalsAndMayNotExceedTheBalance() {
        // Appending one character at a time runs the field's input rules on each keystroke, so the
        // third decimal digit 5 is refused and 12.34 remains.
        for (char typed : "12.345".toCharArray()) {
            amount.getText().append(typed);
        }
        assertEquals("12.34", amount.getText().toString());

        // This amount is one cent over the 35.00 balance. The screen shows its insufficient-amount
        // text, stays open and leaves the balance untouched.
        amount.setText("35.01");
        AppDriver.view(withdraw, "doWithdraw").performClick();
        AppDriver.settle();
        assertTrue(AppDriver.texts(withdraw).contains("可提现金额不足"));
        assertFalse(withdraw.isFinishing());
        assertEquals("35.00", owner.get("balance").getAsString());
    }

    @Test
    public void anEndedSessionIsToldInPlaceOfTheBalance() {
        // the backend closes the account: its session ends and the withdraw data is answered 401
        driver.server.data().getAsJsonArray("accounts").remove(owner);
        // A fresh screen is started because the one from setUp loaded its data before the account
        // was removed.
        Activity again = driver.start(ShopWithdrawDeposit.class, new Intent());
        AppDriver.settle();
        // The loading view is hidden, and the error view carries the session-expired text where
        // the balance would be.
        assertEquals(View.GONE, AppDriver.view(again, "loadingView").getVisibility());
        assertTrue(((TextView) AppDriver.view(again, "errorView")).getText().toString().startsWith("登录已过期，请重新登录"));
    }
}
