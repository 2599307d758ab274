package com.pellalix.channelsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.AccountListener;
import com.bq4.sdk2.pager.login.KyzhLoginActivity;
import com.bq4.sdk2.pager.login.fragment.register.RegisterFragment;
import com.bq4.sdk2.pager.login.fragment.result.LoginResultFragment;
import com.bq4.sdk2.pager.login.fragment.verify.VerifyFragment;
import com.bq4.sdk2.listener.InitListener;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.pellalix.apiserver.ApiServer;
import com.umeng.umverify.UMVerifyHelper;

import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.ResourceHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh API stand-in, with the SDK's static state of earlier tests
 * cleared (Robolectric makes a new Application per test, but keeps the classes' statics).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * A new one per test. Its base URL goes into sdk.api.baseUrl so the SDK's requests reach it.
     */
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        AppConstants.initDone = false;
        AppConstants.channelTag = "";
        AppConstants.smallList = null;
        AppConstants.configData = null;
        AppConstants.loginDone = false;
        AppConstants.debugEnabled = true;
        KyzhLib.accountListener = null;
        KyzhLib.logoutListener = null;
        KyzhLib.switchAccountListener = null;
        KyzhLib.logofflistener = null;
        // EventBus keeps its singleton in a private static field. Nulling it drops the bus, with
        // whatever earlier tests registered on it.
        Field bus = EventBus.class.getDeclaredField("instance");
        bus.setAccessible(true);
        bus.set(null, null);
        UMVerifyHelper.setCarrierToken(null);
        server = ApiServer.start();
        // Set for every test, since each started server may have a different base URL.
        System.setProperty("sdk.api.baseUrl", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; requests finish on background threads. */
    public static void waitFor(BooleanSupplier condition) {
        // The whole wait is capped at 15 seconds. A condition that already holds returns after a
        // single idle.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Runs work posted to the main thread, such as callbacks from requests that finished
            // in the background.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Gives background threads time to progress between idles.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs what was posted as the condition came true, such as UI updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's part: an activity that has run KyzhLib.init, the first-start dialogs passed. */
    protected Activity initSdk() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // done[0] is success and done[1] is error. It is an array so the anonymous listener can
        // set it.
        boolean[] done = new boolean[2];
        KyzhLib.init(game, "1001", "key", "secret", true, true, new InitListener() {
            @Override
            public void success() {
                done[0] = true;
            }

            @Override
            public void error() {
                done[1] = true;
            }
        });
        // An error result also ends the wait. The returned activity does not tell which result
        // came.
        waitFor(() -> done[0] || done[1] || askingDialog() != null);
        // waitFor returns only after a result or while a dialog asks, so inside this loop there is
        // a dialog to agree to.
        while (!done[0] && !done[1]) {
            click(askingDialog(), AGREE);
            waitFor(() -> done[0] || done[1] || askingDialog() != null);
        }
        return game;
    }

    /** The buttons that pass the first-start dialogs. */
    public static final String[] AGREE = {"同意", "我知道了", "确定"};

    /** What the game's AccountListener got: "token uid" or "error: message". */
    protected final List<String> gameLogins = new ArrayList<>();

    /** The game calls startLogin; returns the SDK's login screen it opens. */
    protected KyzhLoginActivity startLogin() {
        // The listener only records. Tests read gameLogins to see what the game got.
        KyzhLib.startLogin(new AccountListener() {
            @Override
            public void success(String token, String uid) {
                gameLogins.add(token + " " + uid);
            }

            @Override
            public void error(String message) {
                gameLogins.add("error: " + message);
            }
        });
        return open(KyzhLoginActivity.class);
    }

    /** Builds the activity of the given type that was started last. */
    public static <T extends Activity> T open(Class<T> type) {
        // Takes the intent off the queue, so each start can be opened only once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits until the activity's frame_content shows a fragment of the type, and returns it. */
    public static <T extends Fragment> T screen(FragmentActivity activity, Class<T> type) {
        // Requires resumed, not just present, so the fragment's view exists for view() and tap().
        waitFor(() -> type.isInstance(shown(activity)) && shown(activity).isResumed());
        return type.cast(shown(activity));
    }

    public static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ResourceHelper.getViewId("frame_content"));
    }

    /** The view of the screen with the id name. */
    public static <T extends View> T view(Fragment screen, String id) {
        // The cast is unchecked: a wrong T fails with ClassCastException where the caller uses the
        // result.
        T view = (T) screen.getView().findViewById(ResourceHelper.getViewId(id));
        assertNotNull(id, view);
        return view;
    }

    public static void type(Fragment screen, String id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    public static void tap(Fragment screen, String id) {
        // performClick is false when no click listener ran, which catches taps on views that do
        // nothing.
        assertTrue(id + " is not clickable", view(screen, id).performClick());
        // Runs the work the click posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The account name the register screen suggested and registered last. */
    protected String registeredAccount;

    /**
     * Registers a new account on the register screen and verifies it; returns the login screen,
     * on its way to the sub-account list.
     */
    protected KyzhLoginActivity registerAndVerify(String password) {
        KyzhLoginActivity login = startLogin();
        click(login.getWindow().getDecorView(), "注册账号");
        RegisterFragment register = screen(login, RegisterFragment.class);
        // The suggested account name arrives later. Waiting keeps an empty name from being read.
        waitFor(() -> ((EditText) view(register, "edtName")).length() > 0);
        registeredAccount = ((EditText) view(register, "edtName")).getText().toString();
        type(register, "edtPwd", password);
        ((CheckBox) view(register, "cbphone")).setChecked(true);
        tap(register, "tvRegister");
        VerifyFragment verify = screen(login, VerifyFragment.class);
        // Waits for the screen's data before filling in the form.
        waitFor(() -> verify.data != null);
        type(verify, "edtName", "张三");
        type(verify, "edtIDCard", "110101199003077777");
        tap(verify, "tvSubmit");
        // Submitting ends in a dialog that asks. Agreeing to it moves on.
        waitFor(() -> askingDialog() != null);
        click(askingDialog(), AGREE);
        return login;
    }

    /**
     * Registers and verifies a new account and lets the sub-account list pick its only
     * sub-account; returns once the game's listener has it. The login screen stays open for the
     * caller.
     */
    protected KyzhLoginActivity registerAndLogin(String password) {
        KyzhLoginActivity login = registerAndVerify(password);
        screen(login, LoginResultFragment.class);
        // Delayed main-looper tasks run only when its clock advances. Two seconds lets the list's
        // automatic pick fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !gameLogins.isEmpty());
        return login;
    }

    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; only a showing one counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The shown dialog when it has a button to pass it (not a loading dialog). */
    public static Dialog askingDialog() {
        Dialog dialog = shownDialog();
        if (dialog != null) {
            for (String label : AGREE) {
                // A dialog without any AGREE label, such as a loading dialog, is not asking.
                if (find(dialog.getWindow().getDecorView(), label) != null) {
                    return dialog;
                }
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under the view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is INVISIBLE or GONE is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Empty TextViews add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** Clicks the first visible view that shows one of the texts. */
    public static void click(Dialog dialog, String... labels) {
        click(dialog.getWindow().getDecorView(), labels);
    }

    public static void click(View root, String... labels) {
        // Labels are tried in the given order, so an earlier label wins when several show.
        for (String label : labels) {
            View view = find(root, label);
            if (view != null) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The failure lists the root's texts to show what was there instead.
        fail("nothing shows " + String.join("/", labels) + " in:\n" + texts(root));
    }

    static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match. A label that is only part of a longer text is not found.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                // Depth-first: the first match in child order is returned.
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
