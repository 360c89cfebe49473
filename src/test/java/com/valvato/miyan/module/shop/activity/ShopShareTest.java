/*
 * Exercises the name card, promotion and event topic screens reached from the shop tab, logging in
 * with the first credentials and opening that tab in setUp. Helpers resolve views by resource
 * name, read the latest dialog or popup, decode QR bitmaps with ZXing, unwrap chooser intents and
 * read list rows through the pull-to-refresh adapter, so that tests assert on bound data rather
 * than on layout. Reward checks read the account's score from the server data: 120 with no reward
 * paid, 130 after the card's 10-point share. Two tests build PromotionActivity with their own
 * ActivityController so they can act before its first frame or recreate it, and they destroy it
 * themselves.
 */
package com.valvato.miyan.module.shop.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.MApplication;
import com.valvato.miyan.module.others.activity.ShowLargeImgActivity;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.shop.bean.EventProduct;
import com.valvato.miyan.module.shop.bean.PromotionProduct;
import com.valvato.miyan.module.shop.bean.ShopIndexData;
import com.valvato.miyan.module.shop.bean.ShopOptions;
import com.valvato.miyan.module.shop.fragment.ShopFragment;
import com.valvato.miyan.module.system.constant.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26 name card, J27 promotion, J28 event topics: opened from the shop tab, shared through the share SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopShareTest {
    private AppDriver driver;
    private Activity main;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
        main = driver.loginToMain("13800138000", "123456");
        // Tapping the shop tab here means that every test starts with ShopFragment attached.
        tap(((ViewGroup) ((ViewGroup) AppDriver.view(main, "tabs")).getChildAt(0)).getChildAt(1));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Searches the main screen's support fragments for the ShopFragment and looks the name up in
     * its view; returns null when none is attached.
     */
    private View shopView(String name) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopFragment) {
                return find(f.getView(), name);
            }
        }
        return null;
    }

    /**
     * Clicks every grid item whose ShopOptions name matches, so duplicates are each clicked, and
     * an unknown name clicks nothing.
     */
    private void tapOption(String name) {
        GridView grid = (GridView) shopView("gridView");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ShopOptions) grid.getAdapter().getItem(i)).getName().equals(name)) {
                grid.performItemClick(null, i, i);
            }
        }
    }

    /**
     * settle lets the opened screen's first load finish before callers read its lists.
     */
    private Activity openOption(String name) {
        tapOption(name);
        Activity screen = driver.followStarted();
        AppDriver.settle();
        return screen;
    }

    /** The promotion screen that the shop tab opens, made as the system does up to resumed, before its first frame. */
    private ActivityController<PromotionActivity> promotionBeforeItsFirstFrame() {
        // The click only records the start intent; that intent builds a separate controller that
        // is taken to resumed but not made visible.
        tapOption("一键分享");
        return Robolectric.buildActivity(PromotionActivity.class, AppDriver.started(PromotionActivity.class)).create().start().resume();
    }

    private View find(View root, String name) {
        // Resolves the id by name through main's resources; getIdentifier gives 0 for an unknown
        // name.
        return root.findViewById(main.getResources().getIdentifier(name, "id", main.getPackageName()));
    }

    private View inDialog(String name) {
        // Looks only inside the most recently shown dialog.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name);
    }

    private static void tap(View v) {
        v.performClick();
        AppDriver.settle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one start.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Registers a package under WeChat's package name so the app's install check finds it.
     */
    private static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /**
     * Reads the live score of the first account from the server data.
     */
    private int score() {
        return driver.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().get("score").getAsInt();
    }

    /** The text a QR code image holds. */
    private static String qr(View image) throws Exception {
        // Copies the bitmap into an int pixel array for RGBLuminanceSource; PURE_BARCODE tells the
        // reader the image is only the code, and decoding throws if no code is found.
        Bitmap b = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The share intent the app handed over last (straight to the platform or through the chooser). */
    private static Intent shared() {
        Intent sent = next();
        // A chooser wraps the actual send intent in EXTRA_INTENT, while a direct share is returned
        // as it is.
        return Intent.ACTION_CHOOSER.equals(sent.getAction()) ? (Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
    }

    private static String file(Intent send) {
        Object stream = send.getExtras().get(Intent.EXTRA_STREAM);
        // EXTRA_STREAM is either one Uri or a list whose first entry is taken; its path is what
        // tests compare with the storage directories.
        return (stream instanceof Uri ? (Uri) stream : ((ArrayList<Uri>) stream).get(0)).getPath();
    }

    private ListView list(Activity screen, String name) {
        // The pull-to-refresh wrapper holds the actual ListView that the rows are read from.
        return ((PullToRefreshListView) find(screen.getWindow().getDecorView(), name)).getRefreshableView();
    }

    private static List<Object> rows(ListView list) {
        List<Object> out = new ArrayList<>();
        // The pull header makes the adapter a HeaderViewListAdapter, so counting the wrapped
        // adapter leaves header rows out.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            out.add(adapter.getWrappedAdapter().getItem(i));
        }
        return out;
    }

    /** A row of the list as the app binds it (position 0 is the pull header). */
    private static View row(ListView list, int position) {
        // Adds 1 to skip the header and binds a new row view, passing null as the view to reuse.
        return list.getAdapter().getView(position + 1, null, list);
    }

    @Test
    public void nameCardShowsTheShopQrAndSavesCopiesAndSharesIt() throws Exception {
        shopView("rl_card").performClick();
        Activity card = driver.followStarted();
        AppDriver.settle();
        // The card's shop data arrives in the shop_index_data extra; its code URL must be exactly
        // what the QR image decodes to.
        ShopIndexData shop = (ShopIndexData) card.getIntent().getSerializableExtra("shop_index_data");
        assertEquals("米言美妆小铺", ((TextView) AppDriver.view(card, "tv_name")).getText().toString());
        assertEquals(shop.getCode_url(), qr(AppDriver.view(card, "iv_qrcode")));

        tap(AppDriver.view(card, "tv_save"));
        // The toast ends with the saved path, so removing its prefix yields the file, which must
        // be under shopCardDir, end in .png and not be empty.
        String saved = ShadowToast.getTextOfLatestToast().replace("图片已保存至 ", "");
        assertTrue(saved.startsWith(StoragePaths.shopCardDir) && saved.endsWith(".png") && new File(saved).length() > 0);

        tap(AppDriver.view(card, "tv_copy"));
        assertEquals(shop.getCode_url(), ((ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制店铺链接", ShadowToast.getTextOfLatestToast());

        tap(AppDriver.view(card, "btn_share"));
        // Shares to moments from the dialog; the handed-over image must be an existing file under
        // shopCardDir.
        tap(inDialog("layout_share_circle"));
        String shared = file(shared());
        assertTrue(shared.startsWith(StoragePaths.shopCardDir) && new File(shared).exists());
        // A successful share pays 10 points, so the seeded 120 becomes 130.
        assertEquals("分享成功，获得10积分", ShadowToast.getTextOfLatestToast());
        assertEquals(130, score());
    }

    @Test
    public void promotionListsPagesPreviewsAndSharesByLinkAndCard() throws Exception {
        Activity promo = openOption("一键分享");
        ListView high = list(promo, "first_listview");
        // Pages hold 10 rows: pulling with true appends the next page (20), and pulling with false
        // refreshes back to the first 10.
        assertEquals(10, rows(high).size());
        AppDriver.pull(high, true);
        assertEquals(20, rows(high).size());
        AppDriver.pull(high, false);
        assertEquals(10, rows(high).size());
        PromotionProduct first = (PromotionProduct) rows(high).get(0);
        // Row 0's bound title must match the first data item, which shows that rows and data line
        // up after the refresh.
        assertEquals(first.getTitle(), ((TextView) find(row(high, 0), "tv_title")).getText().toString());

        tap(AppDriver.view(promo, "tv_tab_third"));
        assertTrue(AppDriver.view(promo, "tv_tab_third").isSelected());
        assertEquals(10, rows(list(promo, "third_listview")).size());

        // Preview opens WebViewActivity with the product link and the shop owner's nickname.
        tap(find(row(high, 0), "ll_preview"));
        Intent preview = next();
        assertEquals(WebViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(first.getLink_url(), preview.getStringExtra("url"));
        assertEquals("米言小店主", preview.getStringExtra("nickname"));

        // A link share sends text ending in the link, and the reward toast uses that product's own
        // score.
        tap(find(row(high, 0), "ll_share"));
        tap(inDialog("layout_share_qq"));
        assertTrue(shared().getStringExtra(Intent.EXTRA_TEXT).endsWith(first.getLink_url()));
        assertEquals("分享成功，获得" + first.getScore() + "积分", ShadowToast.getTextOfLatestToast());

        // one-key share: after the guide, the card with the product's QR goes to WeChat as an image
        installWeChat();
        tap(find(row(high, 0), "ll_promotion"));
        // tv_iknow dismisses the guide, after which the card dialog shows the product's QR and
        // title.
        tap(inDialog("tv_iknow"));
        assertEquals(first.getLink_url(), qr(inDialog("iv_product_qrcode")));
        assertEquals(first.getTitle(), ((TextView) inDialog("tv_product_name")).getText().toString());
        // Sending starts WeChat's ShareImgUI component directly with a card image under
        // productCardDir, and the card dialog closes.
        tap(inDialog("btn_send_to_wechat"));
        Intent wechat = next();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", wechat.getComponent().getClassName());
        assertTrue(file(wechat).startsWith(StoragePaths.productCardDir));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eventTopicsListPageOpenAndShare() throws Exception {
        Activity event = openOption("成单必推");
        // The topics screen opens with an explanation dialog, which is dismissed before the list
        // is used.
        tap(inDialog("tv_event_iknow"));
        ListView topics = list(event, "elistview");
        assertEquals(10, rows(topics).size());
        // The next page adds 2 rows (10 to 12); a further pull adds none and toasts that there is
        // no more data; a refresh returns to 10.
        AppDriver.pull(topics, true);
        assertEquals(12, rows(topics).size());
        AppDriver.pull(topics, true);
        assertEquals(12, rows(topics).size());
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        AppDriver.pull(topics, false);
        assertEquals(10, rows(topics).size());

        // Row 1 is used for the image, title and share checks, with its bound EventProduct as the
        // expected data.
        EventProduct topic = (EventProduct) rows(topics).get(1);
        // The image opens ShowLargeImgActivity with the topic image as imageUrl, and the title
        // opens a page at the topic URL.
        tap(find(row(topics, 1), "iv_product"));
        Intent large = next();
        assertEquals(ShowLargeImgActivity.class.getName(), large.getComponent().getClassName());
        assertEquals(topic.getImg(), large.getStringExtra("imageUrl"));
        tap(find(row(topics, 1), "tv_title"));
        assertEquals(topic.getUrl(), next().getStringExtra("url"));

        // The link share ends its text with the topic URL, and the toast reports the topic's own
        // score.
        tap(find(row(topics, 1), "ll_share"));
        tap(inDialog("layout_share_weixin"));
        assertTrue(shared().getStringExtra(Intent.EXTRA_TEXT).endsWith(topic.getUrl()));
        assertEquals("分享成功，获得" + topic.getScore() + "积分", ShadowToast.getTextOfLatestToast());

        // the one-key card of a topic has its link in the QR and no product name or price
        MApplication.sharedUtil.putBoolean("oneKeyShare", true);
        // With the flag set beforehand no guide comes, so the latest dialog is already the card.
        tap(find(row(topics, 1), "ll_onekeyshare"));
        assertEquals(topic.getUrl(), qr(inDialog("iv_product_qrcode")));
        assertEquals(View.GONE, inDialog("tv_product_name").getVisibility());
        assertEquals(View.GONE, inDialog("tv_price").getVisibility());
        // The moments share hands over the card image saved under productCardDir.
        tap(inDialog("btn_send_to_moments"));
        assertTrue(file(shared()).startsWith(StoragePaths.productCardDir));
    }

    @Test
    public void filterGoesToTheShownTabAndCancelClearsIt() throws Exception {
        Activity promo = openOption("一键分享");
        tap(AppDriver.view(promo, "tv_tab_second"));
        ListView big = list(promo, "second_listview");
        // The unfiltered count serves as the baseline for both the filter and the cancel checks.
        int unfiltered = rows(big).size();
        tap(AppDriver.view(promo, "iv_filter"));
        // The filter options are in the latest popup window; tv_hwzy is the option whose label is
        // checked below.
        tap(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "tv_hwzy"));

        // only the big-brand products sent from overseas (deliver type 3) are left
        List<String> overseas = new ArrayList<>();
        // Expected link endings are the id plus .html of each such product, compared with each
        // shown link's last path segment.
        for (Object o : driver.server.data().getAsJsonArray("products")) {
            if (((JsonObject) o).get("deliver_type").getAsInt() == 3) {
                overseas.add(((JsonObject) o).get("id").getAsString() + ".html");
            }
        }
        List<Object> shown = rows(big);
        // The filter must leave some rows and drop at least one.
        assertTrue(shown.size() > 0 && shown.size() < unfiltered);
        for (Object o : shown) {
            assertTrue(overseas.contains(Uri.parse(((PromotionProduct) o).getLink_url()).getLastPathSegment()));
        }
        assertTrue(AppDriver.texts(promo).contains("筛选条件：海外直邮"));
        // the first tab was not filtered
        assertEquals(10, rows(list(promo, "first_listview")).size());

        // The cancel control is in the same tab's page, three parents above the ListView;
        // cancelling restores the full count and removes the label.
        tap(find((View) big.getParent().getParent().getParent(), "tv_filter_cancel"));
        assertEquals(unfiltered, rows(big).size());
        assertFalse(AppDriver.texts(promo).contains("筛选条件：海外直邮"));
    }

    @Test
    public void guideAndEventDialogShowOnlyTheFirstTime() {
        Activity event = openOption("成单必推");
        ListView topics = list(event, "elistview");
        assertEquals(10, rows(topics).size());
        // the explanation stays up after the list has loaded, until "I know"
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(explanation.isShowing());
        tap(find(explanation.getWindow().getDecorView(), "tv_event_iknow"));
        assertFalse(explanation.isShowing());

        // the one-key share guide comes until its "I know" was tapped, then the card comes at once
        tap(find(row(topics, 0), "ll_onekeyshare"));
        ShadowDialog.getLatestDialog().dismiss();
        tap(find(row(topics, 0), "ll_onekeyshare"));
        tap(inDialog("tv_iknow"));
        // After tv_iknow the card dialog follows, and later taps go straight to the card.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromotionShareDialog);
        ShadowDialog.getLatestDialog().dismiss();
        tap(find(row(topics, 0), "ll_onekeyshare"));
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof PromotionShareDialog);

        // a later visit shows no explanation
        openOption("成单必推");
        assertSame(card, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rewardIsReportedOnlyAfterASuccessfulShare() {
        shopView("rl_card").performClick();
        Activity card = driver.followStarted();
        AppDriver.settle();

        // no app takes the share: it fails and nothing is reported
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(AppDriver.view(card, "btn_share"));
        tap(inDialog("layout_share_qq"));
        assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
        // platforms that are not installed only say so
        tap(AppDriver.view(card, "btn_share"));
        tap(inDialog("layout_share_weibo"));
        assertEquals("您没有安装新浪微博", ShadowToast.getTextOfLatestToast());
        tap(AppDriver.view(card, "btn_share"));
        tap(inDialog("layout_share_weixin"));
        assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
        // None of the three attempts paid a reward, so the score stays at 120.
        assertEquals(120, score());
    }

    @Test
    public void aTabChosenBeforeTheFirstFrameLoadsItsProducts() {
        ActivityController<PromotionActivity> promo = promotionBeforeItsFirstFrame();
        // The tab is chosen after resume but before visible(), that is before the first frame; the
        // list must still load once the screen is shown.
        AppDriver.view(promo.get(), "tv_tab_third").performClick();
        promo.visible();
        AppDriver.settle();
        assertEquals(10, rows(list(promo.get(), "third_listview")).size());
        // The controller built here is taken down through its own lifecycle calls.
        promo.pause().stop().destroy();
    }

    @Test
    public void filterReachesTheTabAfterTheScreenIsMadeAgain() {
        ActivityController<PromotionActivity> promo = promotionBeforeItsFirstFrame();
        promo.visible();
        AppDriver.settle();
        // a rotation: the screen and its tabs are made again from their saved state
        promo.recreate();
        AppDriver.settle();
        Activity again = promo.get();
        // The filter is chosen on the recreated screen and must reach the tab restored from saved
        // state, which its 现货 label shows.
        tap(AppDriver.view(again, "iv_filter"));
        tap(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "tv_xh"));
        assertTrue(AppDriver.texts(again).contains("筛选条件：现货"));
        promo.pause().stop().destroy();
    }

    @Test
    public void leavingWhileATabRefreshesEndsNothing() throws Exception {
        Activity promo = openOption("一键分享");
        tap(AppDriver.view(promo, "tv_tab_third"));
        // Holding tasks keeps the third tab's refresh pending while the screen is left.
        AppDriver.holdTasks();
        AppDriver.pull(list(promo, "third_listview"), false);
        // Back finishes the screen, and closeFinished destroys it before the held refresh is run.
        AppDriver.view(promo, "iv_back").performClick();
        driver.closeFinished();
        // the refreshed page comes after the screen is gone
        AppDriver.runHeldTasks();
        // The test passes when the late page reaches the destroyed screen without throwing.
        assertTrue(promo.isDestroyed());
    }
}
