package com.valvato.miyan.module.myself.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.google.gson.JsonObject;
import com.pushservice.sdk.PushService;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.MainActivity;
import com.valvato.miyan.module.guide.Welcome;
import com.valvato.miyan.module.storage.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.valvato.miyan.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5-J11, J34: login, passwords, settings, personal info, feedback, about, push - against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The seeded account 1's phone and password.
     */
    private static final String PHONE = "13800138000", PWD = "123456";
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * setText fires the screen's text watchers, which is what enables or disables buttons in the
     * rules below.
     */
    private static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /**
     * Settles after the click so the request it sends and the reply's handling finish before the
     * caller checks anything.
     */
    private static void tap(Activity a, String id) {
        view(a, id).performClick();
        AppDriver.settle();
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The empty default lets a missing key compare equal to a cleared one.
     */
    private static String pref(String key) {
        return MApplication.sharedUtil.getString(key, "");
    }

    /**
     * txt_exit is the confirm button of the app's dialogs, taken from the most recently shown one.
     */
    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit).performClick();
        AppDriver.settle();
    }

    /** The last activity the app started since the last look, without starting it; null if none. */
    private static Intent lastStarted() {
        // Drains every pending start and keeps the newest, so a null result proves nothing was
        // started.
        Intent last = null, next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }

    /**
     * Expects at least one start since the last look; with none, lastStarted is null and this
     * throws.
     */
    private static String started() {
        return lastStarted().getComponent().getClassName();
    }

    private static String wrong(String code) {
        // Always differs from code: "123456" gives "654321", and any other code gives "123456".
        return code.equals("123456") ? "654321" : "123456";
    }

    /** Hands the result of a finished screen back to the screen that asked for it, as the system would. */
    private static void returnResult(Activity caller, Activity callee) {
        // Pairs the caller's next start-for-result with the callee's result code and data; it must
        // follow the callee setting its result, once for each such start.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** The stand-in's account with that seeded id (1 = PHONE). */
    private JsonObject account(int id) {
        // Seeded ids count from 1 while the array counts from 0, so id 1 is element 0.
        return driver.server.data().getAsJsonArray("accounts").get(id - 1).getAsJsonObject();
    }

    /**
     * Logs in on the login screen; true if the app opened its main screen then (left unstarted: it is slow to start
     * and these tests go on from the screens the app opens from there).
     */
    private boolean logIn(String phone, String password) {
        MineLoginNormal login = driver.start(MineLoginNormal.class, new Intent());
        type(login, "edit_phone", phone);
        type(login, "edit_pwd", password);
        tap(login, "btn_login");
        // The newest start decides the result, and draining leaves the main screen unstarted.
        Intent next = lastStarted();
        return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
    }

    /** Logs in and opens the settings screen, as the "me" tab's setting entry does. */
    private MineSetting settings() {
        // Fails here if login fails, rather than later on a screen that needs the session.
        assertTrue(logIn(PHONE, PWD));
        return driver.start(MineSetting.class, new Intent());
    }

    // ---------------------------------------- one test per job ----------------------------------------

    @Test
    public void loginStoresTheSessionBindsThePushClientAndOpensMain() {
        driver.start(Welcome.class, new Intent()); // the app's start starts push, which hands out the client id
        String clientId = pref("push_client_id");
        // An empty id would make the binding check below prove nothing.
        assertFalse(clientId.isEmpty());

        assertTrue(logIn(PHONE, PWD));
        assertEquals("登录成功", toast());
        assertTrue(MApplication.isLogin);
        assertEquals(PHONE, pref("mobile"));
        // The stored expiry lies more than 6 * 86400 = 518400 s past now.
        assertTrue(Long.parseLong(pref("expiretime")) > System.currentTimeMillis() / 1000 + 6 * 86400);
        assertEquals(clientId, account(1).get("push_client_id").getAsString());
        // A fresh login screen prefills the stored mobile.
        assertEquals(PHONE, text(driver.start(MineLoginNormal.class, new Intent()), "edit_phone"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        tap(driver.start(MineLoginNormal.class, new Intent()), "txt_forgetpwd");
        Activity validate = driver.followStarted();
        type(validate, "edit_phone", "13900139000");
        tap(validate, "btn_get_phone_code");
        TextView getCode = (TextView) view(validate, "btn_get_phone_code");
        // Right after the tap the countdown reads 59 seconds and the button is locked; 60000 ms of
        // app time runs it out and frees it.
        assertEquals("59秒后重新获取", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        AppDriver.advance(60000);
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        type(validate, "edit_sms_code", driver.server.smsCode("13900139000"));
        tap(validate, "btn_next");
        Activity update = driver.followStarted();
        type(update, "edit_new_pwd", "abc123");
        type(update, "edit_pwd_again", "abc123");
        tap(update, "btn_sure");
        assertEquals("密码重置成功，请重新登录", toast());
        assertTrue(update.isFinishing());

        // A password other than the new one is refused with the wrong-password toast, while the
        // new one opens main.
        assertFalse(logIn("13900139000", "654321"));
        assertEquals("密码错误", toast());
        assertTrue(logIn("13900139000", "abc123"));
    }

    @Test
    public void passwordIsChangedAfterTheOldOneIsChecked() {
        MineSetting setting = settings();
        tap(setting, "tv_modifyPwd");
        Activity modify = driver.followStarted();
        type(modify, "et_original_pwd", PWD);
        type(modify, "et_new_pwd", "xyz789");
        type(modify, "et_reinput_new_pwd", "xyz789");
        tap(modify, "btn_sure");
        assertEquals("密码修改成功", toast());
        assertTrue(modify.isFinishing());
        assertEquals("xyz789", account(1).get("password").getAsString());
    }

    @Test
    public void settingsClearCacheOpenTheirScreensAndLogOut() throws Exception {
        logIn(PHONE, PWD); // push hands out its client id, which the next login binds
        assertTrue(logIn(PHONE, PWD));
        MainActivity main = driver.start(MainActivity.class, new Intent());
        // Page 3 is the "me" tab, which holds the setting entry.
        main.setCurrentPage(3);
        AppDriver.settle();
        tap(main, "setting");
        MineSetting setting = (MineSetting) driver.followStarted();

        CountingMemoryCache<CacheKey, CloseableImage> images = ImagePipelineFactory.getInstance().getBitmapCountingMemoryCache();
        // One 4x4 bitmap is cached and the caller's reference closed at once, so the cache alone
        // holds it; a count of 0 after clearing proves the clear reached this cache.
        images.cache(new SimpleCacheKey("avatar"), CloseableReference.<CloseableImage>of(new CloseableStaticBitmap(
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), SimpleBitmapReleaser.getInstance(),
                ImmutableQualityInfo.FULL_QUALITY, 0))).close();
        tap(setting, "tv_clear_cache");
        confirmDialog();
        assertEquals(0, images.getCount());
        // texts also reads views off screen, so the message shown in the layout is found.
        assertTrue(AppDriver.texts(setting).contains("清除成功"));

        // no downloaded update: the version row shows no dot and installs nothing
        assertFalse(view(setting, "point_red").isShown());
        tap(setting, "version_update");
        // The row's tap starts nothing while no package is downloaded.
        assertNull(lastStarted());
        tap(setting, "tv_feedback");
        assertEquals(MineFeedback.class.getName(), started());
        tap(setting, "tv_about");
        assertEquals(MineAbout.class.getName(), started());
        // a downloaded update that is newer and the server's: the row says so and its tap installs it
        new File(StoragePaths.apkPath).getParentFile().mkdirs();
        new FileOutputStream(StoragePaths.apkPath).close();
        // The shadow package manager reports the empty file as an archive of version 1.0.1, and
        // the stored server version goes with it.
        PackageInfo downloaded = new PackageInfo();
        downloaded.versionName = "1.0.1";
        shadowOf(setting.getPackageManager()).setPackageArchiveInfo(StoragePaths.apkPath, downloaded);
        MApplication.sharedUtil.putString("app_version_of_server", "101");
        // A new settings screen is needed because the first was built before the file and
        // preference existed.
        MineSetting ready = driver.start(MineSetting.class, new Intent());
        assertTrue(view(ready, "point_red").isShown());
        assertEquals("新版本已下载，点击安装", text(ready, "tv_version"));
        tap(ready, "version_update");
        // The install intent carries the package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", lastStarted().getType());

        // Checked before logout so the removal below is shown to happen.
        assertTrue(account(1).has("push_client_id"));
        // Logout runs from the first settings screen.
        tap(setting, "btn_exit");
        confirmDialog();
        assertEquals("已退出登录", toast());
        assertEquals("", pref("token"));
        assertFalse(MApplication.isLogin);
        assertFalse(PushService.isPushTurnedOn(setting));
        assertFalse(account(1).has("push_client_id"));
        // Logout finishes all three screens, not only the one it was tapped on.
        assertTrue(setting.isFinishing() && ready.isFinishing() && main.isFinishing());
        assertEquals(MineLoginNormal.class.getName(), started());
        // A later start then goes to login, showing the session is gone.
        assertStartGoesTo(MineLoginNormal.class);
    }

    @Test
    public void personalInfoLoadsAndSavesBirthdayNameAndPhone() {
        tap(settings(), "txt_person_info");
        Activity info = driver.followStarted();
        AppDriver.settle();
        assertEquals("米言小店主", text(info, "txt_name"));
        assertEquals("miyan_138", text(info, "txt_wechat"));
        assertEquals(PHONE, text(info, "txt_phone"));

        tap(info, "ll_birthday");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(2999, 0, 1);
        // DatePicker months count from 0, so (2999, 0, 1) is 1 January 2999, which lies in the
        // future and is refused.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals("生日不能晚于今天", toast());
        assertEquals("", account(1).get("birthday").getAsString());
        tap(info, "ll_birthday");
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 5 is June, so the row shows 1995-06-01.
        picker.getDatePicker().updateDate(1995, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals("1995-06-01", text(info, "txt_birthday"));

        tap(info, "ll_name");
        Activity name = driver.followStarted();
        assertEquals("米言小店主", text(name, "edit_name"));
        type(name, "edit_name", "米言");
        tap(name, "btn_sure");
        // The name screen finished with a result, which returnResult hands to the info screen as
        // the system would.
        returnResult(info, name);
        assertEquals("米言", text(info, "txt_name"));

        tap(info, "ll_phone");
        Activity phone = driver.followStarted();
        type(phone, "edit_phone", "13600136000");
        tap(phone, "btn_get_phone_code");
        type(phone, "edit_sms_code", driver.server.smsCode("13600136000"));
        tap(phone, "btn_save");
        returnResult(info, phone);
        assertEquals("13600136000", text(info, "txt_phone"));
        // The new number is also stored as the session's mobile.
        assertEquals("13600136000", pref("mobile"));

        Activity reloaded = driver.start(MinePersonInfo.class, new Intent());
        AppDriver.settle();
        assertEquals("米言", text(reloaded, "txt_name"));
        assertEquals("13600136000", text(reloaded, "txt_phone"));
        assertEquals("1995-06-01", text(reloaded, "txt_birthday"));
    }

    @Test
    public void feedbackCountsWhatIsLeftAndIsKept() {
        tap(settings(), "tv_feedback");
        Activity feedback = driver.followStarted();
        type(feedback, "edit_mine_feedback", "希望增加夜间模式");
        // The counter shows 500 minus the 8 characters typed, giving 492.
        assertEquals("还可以输入492字", text(feedback, "txt_zishu"));
        tap(feedback, "btn_commit");
        assertEquals("提交成功，感谢您的反馈", toast());
        assertTrue(feedback.isFinishing());
        assertEquals("希望增加夜间模式", driver.server.data().getAsJsonArray("advices").get(0)
                .getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aboutShowsTheVersionAndOffersACall() {
        tap(settings(), "tv_about");
        Activity about = driver.followStarted();
        assertEquals("1.0.0", text(about, "txt_version"));
        tap(about, "txt_call");
        String phone = about.getString(R.string.service_phone);
        // The call dialog shows the service number from resources.
        assertEquals(phone, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_content)).getText().toString());
        confirmDialog();
        Intent call = lastStarted();
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
    }

    @Test
    public void pushSwitchIsKeptAndLoginKeepsItOff() {
        MineSetting setting = settings();
        // Push is on after login by default.
        assertTrue(PushService.isPushTurnedOn(setting));
        tap(setting, "btn_push");
        assertFalse(PushService.isPushTurnedOn(setting));
        // The default true here means a false result proves the off state was stored.
        assertFalse(MApplication.sharedUtil.getBoolean("is_open_push", true));

        logIn(PHONE, PWD);
        // Logging in again leaves push off.
        assertFalse(PushService.isPushTurnedOn(setting));
        MineSetting again = driver.start(MineSetting.class, new Intent());
        // A new settings screen shows the stored off state in its switch.
        assertFalse(((CompoundButton) view(again, "btn_push")).isChecked());
        tap(again, "btn_push");
        assertTrue(PushService.isPushTurnedOn(setting));
    }

    // ---------------------------------------- rules ----------------------------------------

    /** Starts the app again (guide seen, no start ad) and checks where the launch screen goes. */
    private void assertStartGoesTo(Class<?> cls) {
        // Guide seen and no ad sends Welcome down the session route, and 2100 ms passes its
        // two-second delay.
        MApplication.sharedUtil.putBoolean("splash", true);
        driver.server.data().remove("start_ad");
        driver.start(Welcome.class, new Intent());
        AppDriver.advance(2100);
        assertEquals(cls.getName(), started());
    }

    @Test
    public void loginChecksItsInputAndTheServersAnswer() {
        MineLoginNormal login = driver.start(MineLoginNormal.class, new Intent());
        type(login, "edit_pwd", "1");
        type(login, "edit_phone", "1380013800");
        // A 10-digit phone keeps login disabled even with a password typed; the 11-digit PHONE
        // enables it.
        assertFalse(view(login, "btn_login").isEnabled());
        type(login, "edit_phone", PHONE);
        assertTrue(view(login, "btn_login").isEnabled());

        String[][] cases = {{"", "1", "请输入手机号", "edit_phone"}, {"23800138000", "1", "手机号格式不正确", "edit_phone"},
                {PHONE, "", "请输入密码", "edit_pwd"}, {PHONE, "000000", "密码错误", "edit_pwd"},
                {"13300133000", "1", "该手机号未注册", "edit_phone"}, {"13700137000", "111111", "该账号已停用，请联系客服", "edit_phone"}};
        for (String[] c : cases) {
            type(login, "edit_phone", c[0]);
            type(login, "edit_pwd", c[1]);
            tap(login, "btn_login");
            assertEquals(c[2], toast());
            assertTrue(c[2], view(login, c[3]).isFocused());
            // No case starts any screen.
            assertNull(lastStarted());
        }
        // No failed login stores a token.
        assertEquals("", pref("token"));
    }

    @Test
    public void passwordScreensCheckTheirInputAndTheServerChecksCodeAndOldPassword() {
        Intent fromValidate = new Intent().putExtra("user_mobile", PHONE).putExtra("user_mobile_code", "000000");
        Activity update = driver.start(MineUpdatePwd.class, fromValidate);
        String[][] cases = {{"abc", "abc", "密码为6-20位字母或数字"}, {"abc 12", "abc 12", "密码为6-20位字母或数字"},
                {"abc123", "abc124", "两次输入的密码不一致"}, {"abc123", "abc123", "验证码错误或已过期"}};
        for (String[] c : cases) {
            type(update, "edit_new_pwd", c[0]);
            type(update, "edit_pwd_again", c[1]);
            tap(update, "btn_sure");
            assertEquals(c[2], toast());
        }
        assertFalse(update.isFinishing());

        logIn(PHONE, PWD);
        Activity modify = driver.start(ModifyPwdActivity.class, new Intent());
        cases = new String[][] {{PWD, "12345", "12345", "新密码不能少于6位"}, {PWD, "abc123", "abc12", "两次输入的新密码不一致"},
                {"000000", "abc123", "abc123", "原密码错误"}};
        for (String[] c : cases) {
            type(modify, "et_original_pwd", c[0]);
            type(modify, "et_new_pwd", c[1]);
            type(modify, "et_reinput_new_pwd", c[2]);
            tap(modify, "btn_sure");
            assertEquals(c[3], toast());
        }
        assertFalse(modify.isFinishing());
        // The seeded password is unchanged after all three cases.
        assertEquals(PWD, account(1).get("password").getAsString());
    }

    @Test
    public void smsCodeScreensCheckPhoneAndCode() {
        Activity validate = driver.start(MineValidatePhone.class, new Intent());
        // Empty phone is refused first, then "12345678901" fails the format check, and next
        // without a code asks for one.
        tap(validate, "btn_get_phone_code");
        assertEquals("请输入手机号", toast());
        type(validate, "edit_phone", "12345678901");
        tap(validate, "btn_get_phone_code");
        assertEquals("手机号格式不正确", toast());
        type(validate, "edit_phone", PHONE);
        tap(validate, "btn_next");
        assertEquals("请输入验证码", toast());
        tap(validate, "btn_get_phone_code");
        String code = driver.server.smsCode(PHONE);
        // the code reaches the phone only: the server checks it when the password is reset
        type(validate, "edit_sms_code", wrong(code));
        // The screen moves on despite the wrong code, because only the reset request checks it.
        tap(validate, "btn_next");
        Activity update = driver.followStarted();
        type(update, "edit_new_pwd", "abc123");
        type(update, "edit_pwd_again", "abc123");
        tap(update, "btn_sure");
        assertEquals("验证码错误或已过期", toast());
        assertFalse(update.isFinishing());

        // a reopened screen takes the code from the phone
        validate = driver.start(MineValidatePhone.class, new Intent());
        type(validate, "edit_phone", PHONE);
        type(validate, "edit_sms_code", code);
        tap(validate, "btn_next");
        // The typed code goes on unchanged in the intent extra.
        assertEquals(code, lastStarted().getStringExtra("user_mobile_code"));

        logIn(PHONE, PWD);
        Activity phone = driver.start(MineSettingPhone.class, new Intent());
        type(phone, "edit_phone", "13600136000");
        tap(phone, "btn_get_phone_code");
        // A wrong code for the phone change is refused, and the account's mobile stays the seeded
        // one.
        type(phone, "edit_sms_code", wrong(driver.server.smsCode("13600136000")));
        tap(phone, "btn_save");
        assertEquals("验证码错误或已过期", toast());
        assertFalse(phone.isFinishing());
        assertEquals(PHONE, account(1).get("mobile").getAsString());
    }
}
