/*
 * Checks the "me" fragment of the main activity against the server's agency index: the values
 * shown, what each entry opens, refresh after server edits and on failure, partial index data, and
 * a reward dot kept in shared preferences. Each test logs in with a new AppDriver, takes the
 * fragment from the fragment manager and shows its tab before asserting. A tap is checked through
 * the next started intent, reduced to the activity's simple name plus its url extra, so one string
 * compares both.
 */
package com.valvato.miyan.module.myself.minehome;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.MainActivity;
import com.valvato.miyan.module.myself.activity.MinePersonInfo;
import com.valvato.miyan.module.myself.activity.MineSMSFirst;
import com.valvato.miyan.module.myself.activity.MineSetting;
import com.valvato.miyan.module.myself.bean.MineIndexInfo;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.req.ApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 the "me" tab: agency index from the stand-in, its entries, refresh and failures, the reward dots. */
@RunWith(RobolectricTestRunner.class)
public class MineHomeFragmentTest {
    private AppDriver driver;
    private MainActivity main;
    /**
     * Index 3 of the manager's fragments, the same position as the fourth tab clicked in
     * showMeTab; the cast fails if that order differs.
     */
    private MineHomeFragment me;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
        main = (MainActivity) driver.loginToMain("13800138000", "123456");
        me = (MineHomeFragment) main.getSupportFragmentManager().getFragments().get(3);
    }

    private void showMeTab() {
        ((ViewGroup) ((ViewGroup) AppDriver.view(main, "tabs")).getChildAt(0)).getChildAt(3).performClick();
        AppDriver.settle();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private View meView(int id) {
        // Looks only inside the fragment's own view, so ids that also occur on other tabs resolve
        // to this fragment.
        return me.getView().findViewById(id);
    }

    private String tap(int id) {
        meView(id).performClick();
        return next();
    }

    /** The class and url extra of the activity the app started last. */
    private static String next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String url = next.getStringExtra("url");
        // Strips everything up to the last dot from the class name and adds a space and the url
        // when one is set, e.g. a.b.WebViewActivity with url u gives "WebViewActivity u".
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + (url == null ? "" : " " + url);
    }

    private boolean shown(int id) {
        return meView(id).getVisibility() == View.VISIBLE;
    }

    private void refresh() {
        // Calls the refresh listener directly instead of swiping, then settles so the load
        // finishes before asserting.
        me.onRefresh();
        AppDriver.settle();
    }

    @Test
    public void meTabShowsTheAgencyIndexAndOpensItsPages() {
        showMeTab();
        assertTrue(AppDriver.texts(main).containsAll(Arrays.asList("米言小店主", "金牌代理", "¥ 86.00", "销售奖励",
                "分享得积分，当前积分120", "¥ 1,288.50", "¥ 200.00", "我的钱包", "我的积分", "当前积分 120")));
        assertEquals("1", ((TextView) meView(R.id.tv_dfk_msg_num)).getText().toString());
        assertFalse(shown(R.id.tv_dfh_msg_num));
        // Order badges follow the counts in the index: the first reads 1, the second is hidden,
        // and the third shows along with the message dot.
        assertTrue(shown(R.id.tv_dsh_msg_num) && shown(R.id.sms_indicator));

        String page = driver.server.baseUrl() + "page/";
        assertEquals(MinePersonInfo.class.getSimpleName(), tap(R.id.iv_avatar));
        assertEquals(MinePersonInfo.class.getSimpleName(), tap(R.id.txt_username));
        assertEquals(MineSMSFirst.class.getSimpleName(), tap(R.id.sms));
        assertEquals(MineSetting.class.getSimpleName(), tap(R.id.setting));
        assertEquals("WebViewActivity " + page + "score.html", tap(R.id.tv_agency_level));
        // The first order entry adds a URL-encoded status query to the order page.
        assertEquals("WebViewActivity " + page + "order/jinhuo.html?status=%E5%BE%85%E4%BB%98%E6%AC%BE", tap(R.id.rl_dfk));
        assertEquals("WebViewActivity " + page + "order/jinhuo.html", tap(R.id.rl_jhdd));
        assertEquals("WebViewActivity " + page + "wallet/shop.html", tap(R.id.rl_tck));
        assertEquals("WebViewActivity " + page + "wallet/yck.html", tap(R.id.rl_yck));
        assertEquals("WebViewActivity " + page + "wallet/index.html", tap(R.id.rl_wallet));

        ListView options = (ListView) meView(R.id.recycle_option);
        // The option row is built through the adapter, not laid out, so its click handler is
        // reached without measuring the list; position 3 is the help entry.
        View help = options.getAdapter().getView(3, null, options);
        help.findViewById(R.id.ll_shiyong).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("帮助中心", web.getStringExtra("title"));
        assertEquals(page + "help.html", web.getStringExtra("url"));
    }

    @Test
    public void refreshShowsTheServersChangesAndAFailedLoadKeepsThePage() {
        showMeTab();
        // The server's JSON is edited directly (a new nickname and every message read), so only a
        // fresh fetch can show these changes.
        driver.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("nickname", "新店主");
        for (JsonElement m : driver.server.data().getAsJsonArray("messages")) {
            m.getAsJsonObject().addProperty("unread", false);
        }
        refresh();
        assertTrue(AppDriver.texts(main).contains("新店主"));
        assertFalse(shown(R.id.sms_indicator));

        // a refused session: the server's message, and the refresh ends
        MApplication.sharedUtil.putString("token", "");
        // The empty stored token is what gets this request refused.
        refresh();
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) meView(R.id.contentView)).isRefreshing());

        // no answer at all
        driver.server.stop();
        refresh();
        assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) meView(R.id.contentView)).isRefreshing());
        assertTrue(shown(R.id.contentView) && AppDriver.texts(main).contains("新店主"));
    }

    @Test
    public void anIndexWithAnEmptyCountOrNoOrderGroupStillShows() {
        showMeTab();
        // Starts from the info object of the index response's data, so the edits below begin from
        // the data the fragment showed.
        JsonObject index = new JsonParser().parse(ApiService.fetchAgencyIndex().getData().toString())
                .getAsJsonObject().getAsJsonObject("info");
        // An empty number string on the first order item must hide its badge rather than break
        // parsing.
        index.getAsJsonObject("order").getAsJsonArray("content_list").get(0).getAsJsonObject().addProperty("number", "");
        me.setData(new Gson().fromJson(index, MineIndexInfo.class));
        assertFalse(shown(R.id.tv_dfk_msg_num));

        index.remove("order");
        // Without the order group and with the fourth option removed, setData must still fill the
        // list with the three options left.
        index.getAsJsonArray("option").remove(3);
        me.setData(new Gson().fromJson(index, MineIndexInfo.class));
        assertEquals(3, ((ListView) meView(R.id.recycle_option)).getAdapter().getCount());
    }

    @Test
    public void rewardPointAndTheTabDotLastUntilTheRewardIsOpened() {
        showMeTab();
        View tabDot = ((ViewGroup) ((ViewGroup) AppDriver.view(main, "tabs")).getChildAt(0)).getChildAt(3)
                .findViewById(R.id.tab_dot);
        assertTrue(shown(R.id.tv_xsjl_point));
        assertEquals(View.VISIBLE, tabDot.getVisibility());

        assertEquals("WebViewActivity " + driver.server.baseUrl() + "page/wallet/reward.html", tap(R.id.rl_xsjl));
        // Opening the reward stores "1" under xsjl_point, which keeps the dots off across returns.
        assertEquals("1", MApplication.sharedUtil.getString("xsjl_point", ""));
        assertFalse(shown(R.id.tv_xsjl_point));
        // Leaving and returning recomputes the tab dot from the stored flag.
        driver.leaveAndReturn(main);
        assertEquals(View.GONE, tabDot.getVisibility());
        assertFalse(shown(R.id.tv_xsjl_point));

        // Clearing the flag brings both the tab dot and the point back on the next return.
        MApplication.sharedUtil.putString("xsjl_point", "");
        driver.leaveAndReturn(main);
        assertEquals(View.VISIBLE, tabDot.getVisibility());
        assertTrue(shown(R.id.tv_xsjl_point));
    }
}
