package com.bq4.sdk2.pager.login.fragment.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bq4.sdk2.beans.SmallUserBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.AccountListener;
import com.bq4.sdk2.listener.SmallUserInfoListener;
import com.bq4.sdk2.pager.login.KyzhLoginActivity;
import com.bq4.sdk2.pager.login.fragment.login.UserLoginFragment;
import com.bq4.sdk2.pager.login.fragment.register.RegisterFragment;
import com.bq4.sdk2.pager.login.fragment.result.LoginResultFragment;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.pager.weal.fragment.ball.BallFragment;
import com.pellalix.channelsdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class VerifyTest extends SdkTestBase {
    /**
     * The first line of the verification screen's notice.
     */
    private static final String HEADLINE = "根据国家相关规定，游戏用户需要进行实名认证";

    /** Registers an account on the login screen (not verified); returns its name. */
    private static String register(KyzhLoginActivity login) {
        // Found by its text from the window root, whichever login screen is showing.
        click(login.getWindow().getDecorView(), "注册账号");
        RegisterFragment register = screen(login, RegisterFragment.class);
        waitFor(() -> ((EditText) view(register, "edtName")).length() > 0);
        String name = ((EditText) view(register, "edtName")).getText().toString();
        type(register, "edtPwd", "secret1");
        ((CheckBox) view(register, "cbphone")).setChecked(true);
        tap(register, "tvRegister");
        return name;
    }

    private static String toastAfterSubmit(VerifyFragment verify, String name, String idCard) {
        // Reset so that a toast from an earlier submit is not mistaken for this one. Waiting for
        // the submit button to be enabled again means the request has finished.
        ShadowToast.reset();
        type(verify, "edtName", name);
        type(verify, "edtIDCard", idCard);
        tap(verify, "tvSubmit");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && verify.submitButton.isEnabled());
        return ShadowToast.getTextOfLatestToast();
    }

    private String smallUserInfo() {
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local.
        String[] info = new String[1];
        KyzhLib.getSmallUserInfo(new SmallUserInfoListener() {
            @Override
            public void success(SmallUserBean.Data data) {
                info[0] = data.name + " " + data.idcard + " " + data.idcard_verify;
            }

            @Override
            public void error(String message) {
                info[0] = message;
            }
        });
        waitFor(() -> info[0] != null);
        return info[0];
    }

    @Test
    public void anUnverifiedLoginIsVerifiedOnTheScreenAndGoesOnToTheSubAccountList() {
        initSdk();
        // Registered, then the verify screen is left: the login screen closes (and is destroyed,
        // which Robolectric leaves to the test).
        KyzhLib.startLogin(new AccountListener() {
            @Override
            public void success(String token, String uid) {
                gameLogins.add("first: " + token);
            }

            @Override
            public void error(String message) {
                gameLogins.add("first: " + message);
            }
        });
        // The login screen started by startLogin is built by hand so the test can drive its
        // lifecycle.
        ActivityController<KyzhLoginActivity> first = Robolectric.buildActivity(KyzhLoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        String account = register(first.get());
        VerifyFragment left = screen(first.get(), VerifyFragment.class);
        // Leaving waits until the screen's data has loaded.
        waitFor(() -> left.data != null);
        tap(left, "ivBack");
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        KyzhLoginActivity login = startLogin();
        UserLoginFragment userLogin = screen(login, UserLoginFragment.class);
        type(userLogin, "edtUser", account);
        type(userLogin, "edtPwd", "secret1");
        ((CheckBox) view(userLogin, "cbphone")).setChecked(true);
        tap(userLogin, "tvLogin");
        VerifyFragment verify = screen(login, VerifyFragment.class);
        waitFor(() -> verify.data != null);
        String shown = texts(verify.getView());
        assertTrue(shown, shown.contains(HEADLINE + "\n1. 请填写真实的姓名和身份证号码\n2. 实名信息仅用于防沉迷认证"));
        assertFalse(shown, shown.contains("修改"));
        assertEquals(View.GONE, view(verify, "linPsd").getVisibility());

        type(verify, "edtName", "张三");
        type(verify, "edtIDCard", "110101199003077777");
        tap(verify, "tvSubmit");
        waitFor(() -> askingDialog() != null);
        assertTrue(texts(askingDialog()).contains("实名认证成功"));
        click(askingDialog(), AGREE);
        screen(login, LoginResultFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !gameLogins.isEmpty());
        assertEquals(1, gameLogins.size());
        // Entries from the first listener start with "first:". None are present, so the game got
        // exactly one login, from the second start.
        assertFalse(gameLogins.get(0), gameLogins.get(0).contains(":"));
        assertEquals("张三 110101********7777 1", smallUserInfo());
    }

    @Test
    public void emptyOrMalformedEntriesAreRefusedWithTheirReason() {
        initSdk();
        KyzhLoginActivity login = startLogin();
        register(login);
        VerifyFragment verify = screen(login, VerifyFragment.class);
        waitFor(() -> verify.data != null);

        // A blank name counts as empty.
        assertEquals("请输入真实姓名", toastAfterSubmit(verify, " ", "110101199003077777"));
        assertEquals("请输入身份证号", toastAfterSubmit(verify, "张三", ""));
        // A 14-digit number is refused on the screen and never sent.
        assertEquals("身份证号码格式错误", toastAfterSubmit(verify, "张三", "11010119900307"));
        // No dialog is shown, the screen stays, and nothing reaches the game.
        assertNull(shownDialog());
        assertTrue(verify.isResumed());
        assertTrue(gameLogins.isEmpty());
    }

    @Test
    public void theVerifiedInfoIsChangedWithTheAccountPasswordFromTheWelfareCentre() {
        Activity game = initSdk();
        registerAndLogin("secret1");
        // The float ball opens the welfare centre; its "实名认证" row opens the screen.
        KyzhWealActivity.launchWithBall(game, null);
        KyzhWealActivity weal = open(KyzhWealActivity.class);
        BallFragment ball = screen(weal, BallFragment.class);
        tapVerifiedRow(ball);
        VerifyFragment verify = screen(weal, VerifyFragment.class);
        waitFor(() -> verify.data != null);
        String shown = texts(verify.getView());
        // A verified account shows only the masked name and ID. The fields cannot be edited and
        // there is no submit button.
        assertTrue(shown, shown.endsWith("张*\n110101********7777\n"));
        assertFalse(view(verify, "edtName").isEnabled());
        assertEquals(View.GONE, view(verify, "tvSubmit").getVisibility());

        click(verify.getView(), "修改");
        assertEquals(View.VISIBLE, view(verify, "linPsd").getVisibility());
        // Changing the info requires the account password. A wrong one gets the server's message.
        assertEquals("请输入账号密码", toastAfterSubmit(verify, "李四", "11010119900307777X"));
        type(verify, "edtPsd", "wrong1");
        assertEquals("密码错误", toastAfterSubmit(verify, "李四", "11010119900307777X"));
        type(verify, "edtPsd", "secret1");
        // A successful change returns to the welfare centre's list.
        assertEquals("修改成功", toastAfterSubmit(verify, "李四", "11010119900307777X"));
        screen(weal, BallFragment.class);
        // A final "X" is kept in the masked ID.
        assertEquals("李四 110101********777X 1", smallUserInfo());

        // A change sent just before leaving the screen is still made.
        tapVerifiedRow(screen(weal, BallFragment.class));
        VerifyFragment left = screen(weal, VerifyFragment.class);
        waitFor(() -> left.data != null);
        click(left.getView(), "修改");
        type(left, "edtName", "王五");
        type(left, "edtIDCard", "110101199003077777");
        type(left, "edtPsd", "secret1");
        ShadowToast.reset();
        view(left, "tvSubmit").performClick();
        // The back button leaves the change first; then the screen is left at once.
        view(left, "ivBack").performClick();
        // Popped at once so the screen is gone before the reply arrives.
        weal.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("王五 110101********7777 1", smallUserInfo());
    }

    private static void tapVerifiedRow(BallFragment ball) {
        ListView rows = view(ball, "listView");
        // The rows load asynchronously.
        waitFor(() -> rows.getAdapter().getCount() > 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Every row is built and matched by its exact texts; only the verified row is clicked.
            View row = rows.getAdapter().getView(i, null, rows);
            if (texts(row).equals("实名认证\n已认证\n")) {
                row.performClick();
            }
        }
    }
}
