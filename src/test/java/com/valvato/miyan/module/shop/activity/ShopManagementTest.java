/*
 * Drives the shop management screen under Robolectric, together with its rename screen. Each test
 * logs in with the first credentials through a new AppDriver, works the screen by clicks, and
 * checks both the views and the driver server's record for that account. The owner object is read
 * once in setUp and inspected after saves, so those assertions rely on it being the object the
 * server updates. One test removes it from the accounts array to end the session. Work that loads
 * or saves is only observed after AppDriver.settle, so every such click is followed by it before
 * asserting.
 */
package com.valvato.miyan.module.shop.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvato.miyan.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21 shop management: owner data, the region picker, the shop name (ShopModifyName) and the shop tab's reload. */
@RunWith(RobolectricTestRunner.class)
public class ShopManagementTest {
    /**
     * Created in setUp and stopped in tearDown, so each test begins with a new driver and its own
     * server data.
     */
    private AppDriver driver;
    /**
     * The main screen after login; the rename test reads its texts to see the shop tab pick up the
     * new name.
     */
    private Activity main;
    /**
     * The accounts entry of the logged-in user; later assertions read its address and shop_name
     * after each save.
     */
    private JsonObject owner;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
        main = driver.loginToMain("13800138000", "123456");
        owner = driver.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Casts the named view to TextView, so a name that resolves to another view type fails with
     * ClassCastException.
     */
    private static String text(Activity activity, String id) {
        return ((TextView) AppDriver.view(activity, id)).getText().toString();
    }

    /** Opens the picker, turns its three wheels to these names as a person would, and confirms. */
    private static void pickRegion(ShopManagement management, String... names) {
        // Opening the picker may first load the region list, so the test settles before taking the
        // latest dialog as the picker.
        AppDriver.view(management, "layout_curr_city").performClick();
        AppDriver.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Wheel ids are picker_option1 to picker_option3, resolved by name at run time; each
        // wanted name must be among that wheel's current displayed values.
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = (NumberPicker) dialog.findViewById(management.getResources()
                    .getIdentifier("picker_option" + (i + 1), "id", management.getPackageName()));
            // The previous index is kept so the change callback gets both the old and the new
            // value.
            int old = wheel.getValue();
            wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(names[i]));
            // setValue does not fire the change listener, so the callback is called by hand; the
            // third wheel feeds no other wheel and is skipped.
            if (i < 2) {
                // the first two wheels are linked: turning one refills the next
                management.optionsPicker.onValueChange(wheel, old, wheel.getValue());
            }
        }
        // After the confirm tap, settle lets the save request finish before the caller asserts on
        // the label and the server record.
        dialog.findViewById(management.getResources().getIdentifier("tv_picker_confirm", "id",
                management.getPackageName())).performClick();
        AppDriver.settle();
    }

    @Test
    public void managementSavesRegionAndNameAndTheShopTabFollows() {
        // Started with an empty intent; the checked texts (shop name, region, date) come from the
        // account's server data.
        ShopManagement management = driver.start(ShopManagement.class, new Intent());
        AppDriver.settle();
        assertTrue(AppDriver.texts(management).containsAll(Arrays.asList("米言美妆小铺", "广东省 深圳市 南山区", "2016-03-18")));

        // The label joins the three names with spaces, while the saved address joins them with
        // '*', for example 广东省*深圳市*福田区.
        pickRegion(management, "广东省", "深圳市", "福田区");
        assertEquals("广东省 深圳市 福田区", text(management, "curr_city"));
        assertEquals("广东省*深圳市*福田区", owner.get("address").getAsString());

        // The name row starts ShopModifyName; followStarted brings that started screen up so it
        // can be driven.
        AppDriver.view(management, "layout_shop_name").performClick();
        Activity modify = driver.followStarted();
        AppDriver.settle();
        assertEquals("米言美妆小铺", text(modify, "newShopName"));
        ((TextView) AppDriver.view(modify, "newShopName")).setText("米言新店");
        AppDriver.view(modify, "btn_right").performClick();
        AppDriver.settle();
        // A valid name finishes the editor, and the server already holds the new name before the
        // management screen hears back.
        assertTrue(modify.isFinishing());
        assertEquals("米言新店", owner.get("shop_name").getAsString());
        // The editor's result code and intent are handed to the management screen by hand, which
        // triggers its update and the shop tab's reload.
        shadowOf(management).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        AppDriver.settle();
        assertEquals("米言新店", text(management, "shop_name"));
        // the shop tab reloads its index on the rename
        assertTrue(AppDriver.texts(main).contains("米言新店"));
    }

    @Test
    public void municipalityRegionShowsProvinceAndArea() {
        ShopManagement management = driver.start(ShopManagement.class, new Intent());
        AppDriver.settle();
        // When the province and city share a name, the label shows it once with no spaces: 北京市 +
        // 北京市 + 朝阳区 gives 北京市朝阳区.
        pickRegion(management, "北京市", "北京市", "朝阳区");
        assertEquals("北京市朝阳区", text(management, "curr_city"));
    }

    @Test
    public void shopNameOfMoreThanTenCharactersIsRefused() {
        ShopModifyName modify = driver.start(ShopModifyName.class, new Intent().putExtra("shop_name", "米言美妆小铺"));
        ((TextView) AppDriver.view(modify, "newShopName")).setText("一二三四五六七八九十一");
        AppDriver.view(modify, "btn_right").performClick();
        AppDriver.settle();
        // A refused name shows the toast, keeps the editor open and leaves the server's shop_name
        // unchanged.
        assertEquals("店铺名称最多10个中文汉字", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        assertEquals("米言美妆小铺", owner.get("shop_name").getAsString());

        ((TextView) AppDriver.view(modify, "newShopName")).setText("一二三四五六七八九十");
        AppDriver.view(modify, "btn_right").performClick();
        AppDriver.settle();
        assertTrue(modify.isFinishing());
        assertEquals("一二三四五六七八九十", owner.get("shop_name").getAsString());
    }

    @Test
    public void anEndedSessionIsToldOnSavingTheRegionAndOnOpening() {
        ShopManagement management = driver.start(ShopManagement.class, new Intent());
        AppDriver.settle();
        // the backend closes the account: its session ends and each call that needs one is answered 401
        driver.server.data().getAsJsonArray("accounts").remove(owner);
        pickRegion(management, "广东省", "深圳市", "福田区");
        // The failed save hides the spinner and shows the server's expired-session message in the
        // error view.
        assertEquals(View.GONE, AppDriver.view(management, "loadingView").getVisibility());
        assertTrue(text(management, "errorView").startsWith("登录已过期，请重新登录"));

        // A new screen meets the same refusal on its first load, so opening shows the same
        // message.
        ShopManagement again = driver.start(ShopManagement.class, new Intent());
        AppDriver.settle();
        assertEquals(View.GONE, AppDriver.view(again, "loadingView").getVisibility());
        assertTrue(text(again, "errorView").startsWith("登录已过期，请重新登录"));
    }

    @Test
    public void closingWhileTheRegionsLoadEndsNothing() {
        ShopManagement management = driver.start(ShopManagement.class, new Intent());
        AppDriver.settle();
        // Tasks are held so the region request started by the click cannot complete before the
        // screen is closed.
        AppDriver.holdTasks();
        AppDriver.view(management, "layout_curr_city").performClick();
        // finish followed by closeFinished takes the screen through destruction while its request
        // is still pending.
        management.finish();
        driver.closeFinished();
        // the region list comes after the screen is gone
        AppDriver.runHeldTasks();
        // The test passes when running the late result throws nothing and the screen stays
        // destroyed.
        assertTrue(management.isDestroyed());
    }
}
