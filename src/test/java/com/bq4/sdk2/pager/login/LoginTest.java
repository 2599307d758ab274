package com.bq4.sdk2.pager.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.login.fragment.login.FastLoginFragment;
import com.bq4.sdk2.pager.login.fragment.login.PhoneLoginFragment;
import com.bq4.sdk2.pager.login.fragment.login.UserLoginFragment;
import com.bq4.sdk2.pager.login.fragment.register.RegisterFragment;
import com.bq4.sdk2.pager.login.fragment.result.LoginResultFragment;
import com.bq4.sdk2.pager.login.fragment.verify.VerifyFragment;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.bq4.sdk2.utils.eventbus.KyzhSubscribe;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.pellalix.channelsdk.SdkTestBase;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.CryptoUtil;
import org.cocos2dx.lib.MemberAccountStore;
import org.cocos2dx.lib.OneKeyLogin;
import org.cocos2dx.lib.PactUtils;
import org.cocos2dx.lib.ResourceHelper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric tests of the login screens against the test server from SdkTestBase; each test
 * records the navigation messages sent and the accounts handed to the game.
 */
public class LoginTest extends SdkTestBase {
    /** The screens the SDK was sent to, by Nav type (and raw messages such as "FASTLOGIN"). */
    private final List<String> navs = new ArrayList<>();

    @Before
    public void recordNavs() {
        // Puts this test on the SDK's bus so onMessage sees every message. JUnit makes a new
        // instance for each test, so navs starts empty each time.
        EventBus.getInstance().register(this);
    }

    @KyzhSubscribe
    public void onMessage(String json) {
        // Messages that start with "{" are Nav JSON and are kept as their type only. Anything
        // else, such as "FASTLOGIN", is kept as sent.
        navs.add(json.startsWith("{") ? new Gson().fromJson(json, Nav.class).getType() : json);
    }

    /** The login screen is done with (finished screens leave the bus on onDestroy). */
    private static void leave(Activity login) {
        // finish alone does not destroy the activity here, so the bus registration is removed
        // directly. Otherwise the old screen would keep reacting to messages meant for the next
        // one.
        login.finish();
        EventBus.getInstance().unregister(login);
    }

    /** A verified account made through the register screen; returns its name. */
    private String verifiedAccount(String password) {
        leave(registerAndLogin(password));
        // Registering already handed an account to the game and sent navigations. Both lists are
        // cleared so the caller's assertions start from nothing.
        gameLogins.clear();
        navs.clear();
        return AppConstants.userNickName;
    }

    private static void tick(Fragment screen) {
        ((CheckBox) view(screen, "cbphone")).setChecked(true);
    }

    /** The user taps the arrow at the right end of the account field. */
    private static void tapArrow(EditText field) {
        // One ACTION_UP at x = width - 1, y = 1 lands on the right edge, where the arrow is. Down
        // time and event time are the same instant.
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, field.getWidth() - 1, 1, 0));
        // Lets the popup post and show before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A verified login lands on the sub-account list, which picks the only one; the game gets it. */
    private void endsOnTheSubAccountList(KyzhLoginActivity login) {
        // Waits for the "SDK1006" navigation before looking up the screen, because the switch is
        // asynchronous.
        waitFor(() -> navs.contains("SDK1006"));
        screen(login, LoginResultFragment.class);
        // The account is handed to the game only once 2 s of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !gameLogins.isEmpty());
        // The game receives "token uid" of the sub-account that was picked.
        assertEquals(AppConstants.smallList.getToken() + " " + AppConstants.smallList.getUid(), gameLogins.get(0));
    }

    @Test
    public void passwordLoginShowsTheServersMessageOrRemembersTheAccountAndEndsOnTheSubAccountList() {
        initSdk();
        String name = verifiedAccount("pass1234");
        KyzhLoginActivity login = startLogin();
        UserLoginFragment screen = screen(login, UserLoginFragment.class);
        type(screen, "edtUser", name);
        type(screen, "edtPwd", "wrong99");
        tick(screen);
        tap(screen, "tvLogin");
        // The server's text for a wrong password is shown as the toast, and the screen stays so
        // the user can try again.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, "edtPwd", "pass1234");
        tap(screen, "tvLogin");
        endsOnTheSubAccountList(login);
        // A successful password login stores the account as the first remembered one.
        assertEquals(name, MemberAccountStore.getMemberList().get(0).getName());
    }

    @Test
    public void aRememberedAccountIsDeletedOrPickedToLogIn() {
        initSdk();
        String name = verifiedAccount("pass1234");
        // Saves name and then "other". The popup lists "other" first, so the latest save comes
        // first.
        MemberAccountStore.saveMemberAccount(name, CryptoUtil.aesEncrypt("pass1234"), false);
        MemberAccountStore.saveMemberAccount("other", CryptoUtil.aesEncrypt("other1"), false);
        KyzhLoginActivity login = startLogin();
        UserLoginFragment screen = screen(login, UserLoginFragment.class);
        tick(screen);
        EditText field = view(screen, "edtUser");
        tapArrow(field);
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        // Each row is the name followed by its delete label.
        assertEquals("other\n删除\n" + name + "\n删除\n", texts(popup.getListView()));
        // The delete icon on row 0 removes "other" and closes the popup. Only one account is left.
        popup.getListView().getChildAt(0).findViewById(ResourceHelper.getViewId("iv1")).performClick();
        assertFalse(popup.isShowing());
        assertEquals(name, MemberAccountStore.getMemberList().get(0).getName());
        assertEquals(1, MemberAccountStore.getMemberList().size());

        tapArrow(field);
        popup = ShadowListPopupWindow.getLatestListPopupWindow();
        // Picking the remaining row asks for confirmation before logging in with its saved
        // password.
        popup.performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(shownDialog()).contains("是否使用此账号"));
        click(shownDialog(), "确定");
        endsOnTheSubAccountList(login);
    }

    @Test
    public void phoneLoginSendsTheCodeCountsDownAndGoesToRealName() {
        // With first_login = 1 the login opens on the phone screen. With 0 it opens the platform
        // screen, as in the tests below.
        server.config().addProperty("first_login", 1);
        initSdk();
        KyzhLoginActivity login = startLogin();
        PhoneLoginFragment screen = screen(login, PhoneLoginFragment.class);
        type(screen, "edtPhone", "13800138000");
        tap(screen, "tvCode");
        TextView codeButton = view(screen, "tvCode");
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // Right after a successful send, the code button counts down from 60 and is disabled.
        assertEquals("已发送(60)", codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());
        // Enters the code the server recorded for this number.
        type(screen, "edtCode", server.lastSmsCode("13800138000"));
        tick(screen);
        tap(screen, "tvLogin");
        screen(login, VerifyFragment.class);
        // channelTag is what getLoginStatus reports, and it is non-empty once logged in.
        assertTrue(AppConstants.channelTag.length() > 0);
        // 61 s runs past the 60 s countdown, so the button is restored and enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());
    }

    @Test
    public void registerSuggestsANameSavesTheFormAndGoesToRealName() {
        initSdk();
        KyzhLoginActivity login = startLogin();
        tap(screen(login, UserLoginFragment.class), "tvRegister");
        RegisterFragment register = screen(login, RegisterFragment.class);
        // The suggested name arrives from the server asynchronously.
        waitFor(() -> ((EditText) view(register, "edtName")).length() > 0);
        String name = ((EditText) view(register, "edtName")).getText().toString();
        // Suggested names are "sy" followed by eight digits.
        assertTrue(name, name.matches("sy\\d{8}"));
        type(register, "edtPwd", "pass1234");
        tick(register);
        tap(register, "tvRegister");
        screen(login, VerifyFragment.class);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // Registering saves an image of the form through MediaStore; this checks that the first
        // insert went to shared images.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(login.getContentResolver()).getInsertStatements().get(0).getUri());
        assertTrue(AppConstants.channelTag.length() > 0);
    }

    @Test
    public void platformLoginOffersTheBoxAppOrLogsInWithItsResult() {
        server.config().addProperty("first_login", 0);
        initSdk();
        KyzhLoginActivity login = startLogin();
        FastLoginFragment screen = screen(login, FastLoginFragment.class);
        tick(screen);
        tap(screen, "tvLogin");
        // If the platform app is not installed, tapping login only offers a download.
        assertTrue(texts(shownDialog()), texts(shownDialog()).contains("请下载示例游戏平台后登录"));
        click(shownDialog(), "取消");

        ComponentName box = new ComponentName(AppConstants.gamePackage, AppConstants.authActivityClass);
        // Registering the activity the SDK asks for makes the platform app look installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(box);
        tap(screen, "tvLogin");
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(box, asked.intent.getComponent());
        // The extras the platform app returns. Logging in with them leads to real-name
        // verification.
        Intent result = new Intent().putExtra("token", "77001").putExtra("userName", "boxer").putExtra("nickName", "Boxer");
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, result);
        screen(login, VerifyFragment.class);
        assertTrue(AppConstants.channelTag.length() > 0);
    }

    @Test
    public void theFastLoginMessageLogsInWithTheBoxAppsToken() {
        // Turns on app login in the server config before the SDK starts.
        server.config().getAsJsonObject("login").addProperty("app", true);
        initSdk();
        JsonObject message = new JsonObject();
        // The message has to name this app's package to be taken as its login.
        message.addProperty("packageName", RuntimeEnvironment.getApplication().getPackageName());
        message.addProperty("action", "login");
        message.addProperty("token", "77002");
        LiveEventBus.get("bq4_sdk").post(message.toString());
        // Lets LiveEventBus deliver the message on the main looper before the login screen opens.
        shadowOf(Looper.getMainLooper()).idle();

        KyzhLoginActivity login = startLogin();
        tap(screen(login, UserLoginFragment.class), "linAppLogin");
        // Tapping app login uses the token already received and sends "FASTLOGIN".
        assertTrue(navs.toString(), navs.contains("FASTLOGIN"));
        screen(login, VerifyFragment.class);
    }

    @Test
    public void oneKeyLoginWithACarrierTokenElseTheEntryScreenStays() {
        // is_click_login = 1 makes the entry screen try one-key login.
        server.config().addProperty("is_click_login", 1);
        initSdk();
        KyzhLoginActivity login = startLogin();
        screen(login, UserLoginFragment.class);
        // With no carrier token, only the first navigation is sent, even after 5 s, and the user
        // login screen stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[SDK0000]", navs.toString());
        leave(login);

        // A token the server cannot resolve: its fixed message, and the entry screen stays.
        UMVerifyHelper.setCarrierToken("carrier1");
        navs.clear();
        login = startLogin();
        screen(login, UserLoginFragment.class);
        waitFor(() -> "一键登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[SDK0000]", navs.toString());
        leave(login);

        // Once the server maps the token to a mobile number, one-key login goes on to
        // verification.
        server.setCarrierMobile("carrier1", "13900139000");
        login = startLogin();
        screen(login, VerifyFragment.class);
        assertEquals("一键登录成功", ShadowToast.getTextOfLatestToast());
        // The carrier page got its look, with the two agreement links.
        UMAuthUIConfig page = OneKeyLogin.verifyHelper.getAuthUIConfig();
        assertEquals("《注册协议》 " + PactUtils.getXieyiUrl() + " 《隐私政策》 " + PactUtils.getZhengceUrl(),
                page.getPrivacyOneName() + " " + page.getPrivacyOneUrl() + " " + page.getPrivacyTwoName() + " " + page.getPrivacyTwoUrl());
    }

    @Test
    public void theBoxAndOneKeyRequestsTellTheirListenerWhenTheServerIsGone() {
        initSdk();
        // Stopped before any request, so each call must fail through its listener and never reach
        // onSuccess.
        server.stop();
        List<String> errors = new ArrayList<>();
        RequestListener listener = new RequestListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                errors.add("success");
            }

            @Override
            public void error(String message) {
                errors.add(message);
            }
        };
        AccountApi.loginByUid("77001", listener);
        AccountApi.oneKeyLogin("13900139000", listener);
        AccountApi.getMobileByToken("carrier1", listener);
        // All three messages are the same, so the order the replies arrive in does not matter.
        waitFor(() -> errors.size() == 3);
        assertEquals("[网络错误, 网络错误, 网络错误]", errors.toString());
    }

    @Test
    public void theScreensCheckThePactBoxAndEmptyFields() {
        server.config().addProperty("first_login", 0);
        initSdk();
        KyzhLoginActivity login = startLogin();
        FastLoginFragment fast = screen(login, FastLoginFragment.class);
        // The agreement box is checked before anything else on every screen.
        tap(fast, "tvLogin");
        assertEquals("请先阅读用户协议与隐私政策", ShadowToast.getTextOfLatestToast());

        tap(fast, "tvUserLogin");
        UserLoginFragment user = screen(login, UserLoginFragment.class);
        tap(user, "tvLogin");
        assertEquals("请先阅读用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        tick(user);
        tap(user, "tvLogin");
        // The account is checked before the password.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(user, "edtUser", "someone");
        tap(user, "tvLogin");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        tap(user, "tvPhoneLogin");
        PhoneLoginFragment phone = screen(login, PhoneLoginFragment.class);
        tap(phone, "tvCode");
        // Asking for a code checks the phone number before the agreement box.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        tap(phone, "tvLogin");
        assertEquals("请先阅读用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        tick(phone);
        type(phone, "edtPhone", "13800138000");
        tap(phone, "tvLogin");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(phone, "edtCode", "123456");
        tap(phone, "tvLogin");
        // A typed code is refused if no code was requested first.
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());

        tap(phone, "tvRegister");
        RegisterFragment register = screen(login, RegisterFragment.class);
        waitFor(() -> ((EditText) view(register, "edtName")).length() > 0);
        tap(register, "tvRegister");
        assertEquals("请先阅读用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        tick(register);
        tap(register, "tvRegister");
        // On the register screen the name is checked before the password, so clearing the name
        // changes the message even though the password is still empty.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(register, "edtName", "");
        tap(register, "tvRegister");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
    }
}
