package com.valvato.miyan.module.guide;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valvato.miyan.AppDriver;
import com.valvato.miyan.MApplication;
import com.valvato.miyan.module.MainActivity;
import com.valvato.miyan.module.myself.activity.MineLoginNormal;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.stock.bean.Ad;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 launch, J2 first-run guide, J3 start ad: the start route from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static Intent nextStarted() {
        // Pops the next pending start from the shared queue, or null, so a test can check that
        // nothing has started yet.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void storeSession(long secondsValid) {
        MApplication.sharedUtil.putString("token", "t");
        // Expiry is stored in whole seconds since the epoch; with secondsValid 25 * 3600 it lies
        // 90000 s past now.
        MApplication.sharedUtil.putString("expiretime", String.valueOf(System.currentTimeMillis() / 1000 + secondsValid));
    }

    @Test
    public void firstRunOpensTheGuideAfterTwoSeconds() {
        driver.start(Welcome.class, new Intent());
        // 1900 ms is short of the two-second delay, so nothing starts; 200 ms more makes 2100 ms
        // and the guide starts.
        AppDriver.advance(1900);
        assertNull(nextStarted());
        AppDriver.advance(200);
        AppDriver.started(SplashActivity.class);
    }

    @Test
    public void guideHasFourPagesAndEnterIsRemembered() {
        SplashActivity guide = driver.start(SplashActivity.class, new Intent());
        ViewPager pager = (ViewPager) AppDriver.view(guide, "viewPager");
        View skip = AppDriver.view(guide, "tv_skip");
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, skip.getVisibility());

        // Index 3 is the last of the four pages; false jumps there without the scroll animation.
        pager.setCurrentItem(3, false);
        AppDriver.settle();
        assertEquals(View.GONE, skip.getVisibility());
        int intoId = guide.getResources().getIdentifier("btn_into", "id", guide.getPackageName());
        View enter = null;
        // Only pages the pager has built are its children; at most one of them may show the enter
        // button, or the null check fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View into = pager.getChildAt(i).findViewById(intoId);
            if (into.getVisibility() == View.VISIBLE) {
                assertNull("only the last page shows enter", enter);
                enter = into;
            }
        }
        enter.performClick();
        AppDriver.started(MineLoginNormal.class);

        // a later start skips the guide and asks the server for its start ad
        driver.start(Welcome.class, new Intent());
        // The ad screen is started within 100 ms here, without the two-second wait of the session
        // route.
        AppDriver.advance(100);
        AppDriver.started(AdActivity.class);
    }

    @Test
    public void laterStartGoesToMainOrLoginByTheStoredSession() {
        MApplication.sharedUtil.putBoolean("splash", true);
        driver.server.data().remove("start_ad");

        storeSession(25 * 3600);
        driver.start(Welcome.class, new Intent());
        // 2100 ms passes the two-second delay before the route is taken.
        AppDriver.advance(2100);
        AppDriver.started(MainActivity.class);

        // a session that ends within 24 h counts as ended
        storeSession(23 * 3600);
        driver.start(Welcome.class, new Intent());
        AppDriver.advance(2100);
        AppDriver.started(MineLoginNormal.class);

        // an expiry without its token is no session
        storeSession(25 * 3600);
        // A blank token with an expiry still in range.
        MApplication.sharedUtil.putString("token", "");
        driver.start(Welcome.class, new Intent());
        AppDriver.advance(2100);
        AppDriver.started(MineLoginNormal.class);

        // no answer from the server still leaves the launch screen
        storeSession(25 * 3600);
        driver.server.stop();
        driver.start(Welcome.class, new Intent());
        AppDriver.advance(2100);
        AppDriver.started(MainActivity.class);
    }

    @Test
    public void startAdCountsDownAndOpensItsLink() {
        MApplication.sharedUtil.putBoolean("splash", true);
        driver.start(Welcome.class, new Intent());
        Intent toAd = AppDriver.started(AdActivity.class);
        Ad ad = (Ad) toAd.getExtras().getSerializable("ad");
        assertTrue(ad.getImg_url().startsWith(driver.server.baseUrl()));

        AdActivity adScreen = driver.start(AdActivity.class, toAd);
        TextView skip = (TextView) AppDriver.view(adScreen, "tv_skip");
        // The countdown starts at 5, and one second of app time takes it to 4.
        assertEquals("跳过 5", skip.getText().toString());
        AppDriver.advance(1000);
        assertEquals("跳过 4", skip.getText().toString());

        AppDriver.view(adScreen, "iv_ad").performClick();
        Intent web = AppDriver.started(WebViewActivity.class);
        assertEquals(ad.getLink_url(), web.getStringExtra("url"));

        // left alone, the ad screen moves on by itself (no session: login)
        AdActivity again = driver.start(AdActivity.class, toAd);
        // Five more seconds run the rest of the countdown out.
        AppDriver.advance(5000);
        assertTrue(again.isFinishing());
        AppDriver.started(MineLoginNormal.class);
    }
}
