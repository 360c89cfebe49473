/*
 * Drives the message screens through Robolectric: each test logs in to the main activity with a
 * new AppDriver, opens the category screen from the fourth tab, and follows the started activity
 * into one category's list. Helpers give the RecyclerView and ListView a fixed 720x1280 layout so
 * their rows exist as children, then read or click those rows. Assertions compare the shown text
 * with the server's data, and after taps or deletes they also read the server's JSON or reopen the
 * screens. A driver is built before every test and stopped after it.
 */
package com.valvato.miyan.module.myself.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.R;
import com.valvato.miyan.module.MainActivity;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.shop.activity.EventActivity;
import com.valvato.miyan.module.shop.activity.PromotionActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 messages: categories, a category's list, opening (read) and deleting messages against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineSMSTest {
    /**
     * Per-test driver; its server field gives the base URL and the JSON data that assertions read
     * and edit.
     */
    private AppDriver driver;
    private MainActivity main;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
        // The cast is needed because later steps read the main activity's pager and hand it an
        // intent directly.
        main = (MainActivity) driver.loginToMain("13800138000", "123456");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Opens the messages from the "me" tab, as a person does. */
    private Activity openCategories() {
        ((ViewGroup) ((ViewGroup) AppDriver.view(main, "tabs")).getChildAt(0)).getChildAt(3).performClick();
        // Runs the work queued by the tab click before the sms entry is looked up.
        AppDriver.settle();
        AppDriver.view(main, "sms").performClick();
        // The click only records an intent, so followStarted is what yields the category activity
        // that the callers use.
        return driver.followStarted();
    }

    /** Per category row: title, last message, unread badge ("" when hidden). */
    private static List<String> rows(Activity first) {
        RecyclerView list = (RecyclerView) AppDriver.view(first, "recycle_sms_first");
        // A RecyclerView creates child rows only after measure and layout; without this fixed pass
        // getChildCount would be zero and rows would return an empty list.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView badge = (TextView) row.findViewById(R.id.txt_notice_num);
            // Each entry is type|detail|badge, so a hidden badge leaves a trailing bar with
            // nothing after it, as in the first category once its messages are read.
            out.add(((TextView) row.findViewById(R.id.txt_type)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.txt_detail)).getText() + "|"
                    + (badge.getVisibility() == View.VISIBLE ? badge.getText() : ""));
        }
        return out;
    }

    private Activity openCategory(Activity first, int position) {
        // Called only for its layout side effect, so the row at position exists as a child before
        // it is clicked; position is a child index and works only for rows that fit in 1280
        // pixels.
        rows(first);
        ((RecyclerView) AppDriver.view(first, "recycle_sms_first")).getChildAt(position).performClick();
        return driver.followStarted();
    }

    private static ListView list(Activity second) {
        ListView list = (ListView) AppDriver.view(second, "listview_sms_second");
        // Same fixed layout as rows, so the ListView builds the row views that getChildAt returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static void tapRow(Activity second, int position) {
        ListView list = list(second);
        // Position is passed as both position and id, so the item listener sees the row index for
        // both.
        list.performItemClick(list.getChildAt(position), position, position);
        AppDriver.settle();
    }

    private static boolean unreadMark(Activity second, int position) {
        // A visible img_readable view marks the message as unread.
        return list(second).getChildAt(position).findViewById(R.id.img_readable).getVisibility() == View.VISIBLE;
    }

    private static Intent next() {
        // Each call takes the next recorded intent off the shadow application, so it is read right
        // after the tap that started it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void messagesShowCategoriesAndACategorysList() {
        Activity first = openCategories();
        // The first category's badge of 2 matches the two unread marks checked in its list below.
        assertEquals(Arrays.asList("系统通知|系统升级通知|2", "微店订单|您有新的微店订单|1", "进货订单|进货订单已发货|1",
                "商学院|米言商学院：如何提升复购|1"), rows(first));

        Activity second = openCategory(first, 0);
        // The category's id reaches the list screen as the mine_sms_type_id extra.
        assertEquals("1", second.getIntent().getStringExtra("mine_sms_type_id"));
        assertTrue(AppDriver.texts(second).containsAll(Arrays.asList("系统通知", "活动通知",
                "米言将于本周六凌晨进行系统升级，届时部分功能暂停使用。", "请勿将验证码告诉他人。")));
        assertEquals(3, list(second).getAdapter().getCount());
        // Rows 0 and 1 are unread and row 2 is read, out of the three messages.
        assertTrue(unreadMark(second, 0) && unreadMark(second, 1));
        assertFalse(unreadMark(second, 2));
    }

    @Test
    public void openingAMessageMarksItReadAndOpensItsTarget() {
        Activity system = openCategory(openCategories(), 0);
        tapRow(system, 0); // a web link, with no api id
        // The web target joins the server base URL with the message's page path and passes the
        // category name as title.
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(driver.server.baseUrl() + "page/notice/1001.html", web.getStringExtra("url"));
        assertEquals("系统通知", web.getStringExtra("title"));
        // The row's mark clears on the same list at once, without reopening.
        assertFalse(unreadMark(system, 0));
        tapRow(system, 1);
        assertEquals(EventActivity.class.getName(), next().getComponent().getClassName());
        // the category now counts none unread
        int unread = 0;
        // Reads the server's own message records, so the reads must have reached the server rather
        // than only changing the list.
        for (JsonElement m : driver.server.data().getAsJsonArray("messages")) {
            unread += m.getAsJsonObject().get("unread").getAsBoolean() ? 1 : 0;
        }
        assertEquals(4, unread);
        // A fresh category screen shows no badge for the first category, hence the empty last
        // field.
        assertEquals("系统通知|系统升级通知|", rows(openCategories()).get(0));

        // In the second category, row 1 leads to the promotion screen and row 0 to the main
        // activity.
        Activity shop = openCategory(openCategories(), 1);
        tapRow(shop, 1);
        assertEquals(PromotionActivity.class.getName(), next().getComponent().getClassName());
        // "3": back on the main screen at the shop tab
        tapRow(shop, 0);
        Intent toMain = next();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The shadow only records the started intent, so it is handed to the existing main
        // activity by hand; its new-intent handling should switch the pager.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, toMain);
        // Page index 1 of the cvp pager is the shop tab named in the comment above.
        assertEquals(1, ((ViewPager) AppDriver.view(main, "cvp")).getCurrentItem());
    }

    @Test
    public void longPressDeletesOnlyDeletableMessagesAfterAsking() {
        Activity first = openCategories();
        Activity system = openCategory(first, 0);
        ListView list = list(system);
        // "账号安全提醒" cannot be deleted: no question
        Dialog before = ShadowDialog.getLatestDialog();
        // The long-click listener is called directly, with position and id both set to the row
        // index.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        assertSame(before, ShadowDialog.getLatestDialog());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除这条消息吗？", ((TextView) ask.findViewById(R.id.txt_content)).getText().toString());
        // Here txt_exit confirms: clicking it deletes the message and closes the dialog.
        ask.findViewById(R.id.txt_exit).performClick();
        AppDriver.settle();
        assertFalse(ask.isShowing());
        // Three rows drop to two once the first message is gone.
        assertEquals(2, list(system).getAdapter().getCount());
        assertFalse(AppDriver.texts(system).contains("系统升级通知"));
        // With the first message deleted, the category shows the next one as its latest, with one
        // unread.
        assertEquals("系统通知|成单必推已更新|1", rows(openCategories()).get(0));
        // Reopening the category still shows two rows, so the delete held on the server side.
        assertEquals(2, list(openCategory(openCategories(), 0)).getAdapter().getCount());
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndReloadTriesAgain() {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network inactive, the category load fails and the error panel replaces
        // the list.
        shadowOf(cm).setDefaultNetworkActive(false);
        Activity first = openCategories();
        assertEquals(View.GONE, AppDriver.view(first, "recycle_sms_first").getVisibility());
        assertEquals(View.VISIBLE, AppDriver.view(first, "error_no_data").getVisibility());
        assertEquals("网络不可用，请检查网络设置", ((TextView) AppDriver.view(first, "errorView")).getText().toString());

        shadowOf(cm).setDefaultNetworkActive(true);
        // Once the network is back, reload retries and all four category rows return.
        AppDriver.view(first, "reload").performClick();
        AppDriver.settle();
        assertEquals(View.GONE, AppDriver.view(first, "error_no_data").getVisibility());
        assertEquals(4, rows(first).size());

        shadowOf(cm).setDefaultNetworkActive(false);
        // The network goes off again before the third category opens, so its list load fails the
        // same way.
        Activity second = openCategory(first, 2);
        assertEquals(View.GONE, AppDriver.view(second, "listview_sms_second").getVisibility());
        assertEquals(View.VISIBLE, AppDriver.view(second, "error_no_data").getVisibility());
        shadowOf(cm).setDefaultNetworkActive(true);
        AppDriver.view(second, "reload").performClick();
        AppDriver.settle();
        assertEquals(View.GONE, AppDriver.view(second, "error_no_data").getVisibility());
        assertTrue(AppDriver.texts(second).contains("您的进货订单已发货，请注意查收。"));
    }
}
