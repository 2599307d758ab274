package com.bq4.sdk2.pager.login.fragment.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bq4.sdk2.beans.SmallBean;
import com.bq4.sdk2.beans.SmallUserBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.AccountListener;
import com.bq4.sdk2.listener.SmallUserInfoListener;
import com.bq4.sdk2.pager.login.KyzhLoginActivity;
import com.bq4.sdk2.pager.login.fragment.login.UserLoginFragment;
import com.bq4.sdk2.pager.login.fragment.result.LoginResultFragment;
import com.bq4.sdk2.utils.service.KyzhService;
import com.pellalix.channelsdk.SdkTestBase;

import org.cocos2dx.lib.AppConstants;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

/**
 * Tests of the sub-account list, adding sub-accounts, and what the game gets from KyzhLib before
 * and after a pick.
 */
public class SubAccountTest extends SdkTestBase {

    /** The rows of the list as "number name". */
    private static List<String> rows(SmallFragment small) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < small.adapter.getCount(); i++) {
            // A fresh row built with no convert view or parent. Its first two texts are the number
            // and the name.
            String[] texts = texts(small.adapter.getView(i, null, null)).split("\n");
            rows.add(texts[0] + " " + texts[1]);
        }
        return rows;
    }

    private static String pair(SmallBean.Data.Small_list small) {
        return small.getToken() + " " + small.getUid();
    }

    @Test
    public void aSubAccountAddedAndPickedOnTheListIsHandedToTheGame() {
        initSdk();
        KyzhLoginActivity login = registerAndVerify("secret1");
        // The only sub-account is picked by itself; "切换小号" before the 2 s returns to the list.
        tap(screen(login, LoginResultFragment.class), "tvSwitch");
        SmallFragment small = screen(login, SmallFragment.class);
        // The list loads asynchronously.
        waitFor(() -> rows(small).size() == 1);
        assertEquals(registeredAccount, ((TextView) view(small, "tvName")).getText().toString());
        // A newly registered account has one sub-account, "小号1".
        assertEquals("[1 小号1]", rows(small).toString());

        tap(small, "tvAdd");
        AddSmallFragment add = screen(login, AddSmallFragment.class);
        type(add, "edtNum", "打金号");
        tap(add, "tvSure");
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // Back on the list, which shows the new one; the sub-account picked before is picked again.
        waitFor(() -> small.smallList.size() == 2);
        assertEquals("[1 小号1, 2 打金号]", rows(small).toString());
        tap(screen(login, LoginResultFragment.class), "tvSwitch");
        screen(login, SmallFragment.class);
        waitFor(() -> rows(small).size() == 2);

        ListView list = view(small, "listSmall");
        // Position 1 is the second row, "打金号".
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        LoginResultFragment result = screen(login, LoginResultFragment.class);
        assertTrue(texts(result.getView()), texts(result.getView()).startsWith(registeredAccount + "\n"));
        // Nothing is handed to the game until 2 s of looper time pass.
        assertTrue(gameLogins.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[" + pair(small.smallList.get(1)) + "]", gameLogins.toString());
        // After the hand-over the login screen finishes itself.
        assertTrue(login.isFinishing());
    }

    private final List<String> calls = new ArrayList<>();

    /** The game's calls: getLoginStatus, getCurrentSmallStatus and getSmallUserInfo. */
    private void gameCalls() {
        calls.clear();
        // getLoginStatus answers at once. The other two answer through listeners, so the method
        // waits for three entries.
        calls.add(KyzhLib.getLoginStatus());
        KyzhLib.getCurrentSmallStatus(new AccountListener() {
            @Override
            public void success(String token, String uid) {
                calls.add(token + " " + uid);
            }

            @Override
            public void error(String message) {
                calls.add(message);
            }
        });
        KyzhLib.getSmallUserInfo(new SmallUserInfoListener() {
            @Override
            public void success(SmallUserBean.Data data) {
                calls.add(data.uid + " " + data.name + " " + data.idcard + " " + data.idcard_verify + " " + data.age);
            }

            @Override
            public void error(String message) {
                calls.add(message);
            }
        });
        waitFor(() -> calls.size() == 3);
    }

    @Test
    public void theGameCallsBeforeAndAfterAPickAndWhatTheResultStarts() {
        server.config().addProperty("tiao_time", 30);
        initSdk();
        gameCalls();
        // Before any login: an empty status, and "未登录小号" from both listeners.
        assertEquals("[, 未登录小号, 未登录小号]", calls.toString());

        KyzhLoginActivity login = registerAndVerify("secret1");
        screen(login, LoginResultFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !gameLogins.isEmpty());
        gameCalls();
        assertEquals(AppConstants.channelTag, calls.get(0));
        assertFalse(calls.get(0).isEmpty());
        assertEquals(gameLogins.get(0), calls.get(1));
        // The ID number comes back masked, keeping the first six and last four. The age is counted
        // from the birth date in it.
        assertEquals(gameLogins.get(0).split(" ")[1] + " 张三 110101********7777 1 " + ageOf1990_03_07(), calls.get(2));

        // The heartbeat service is started (tiao_time > 0).
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(service -> KyzhService.class.getName().equals(service.getComponent().getClassName())));

        KyzhLib.logOut(null);
        gameCalls();
        assertEquals("[, 未登录小号, 未登录小号]", calls.toString());
        // Logging out also clears the result screen's red-point handler.
        assertNull(LoginResultFragment.getRedPointHandler());
    }

    private static int ageOf1990_03_07() {
        // Whole years up to today, so the expected value follows the date of the run. For example,
        // on 2030-03-06 it is 39 and the next day 40.
        return Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
    }

    @Test
    public void theListRefusesBadNamesAndLogsOutToTheEntryScreen() {
        initSdk();
        KyzhLoginActivity login = registerAndVerify("secret1");
        tap(screen(login, LoginResultFragment.class), "tvSwitch");
        SmallFragment small = screen(login, SmallFragment.class);
        waitFor(() -> rows(small).size() == 1);

        tap(small, "tvAdd");
        AddSmallFragment add = screen(login, AddSmallFragment.class);
        // A name of only spaces is refused as empty.
        type(add, "edtNum", "  ");
        tap(add, "tvSure");
        assertEquals("请输入小号名称", ShadowToast.getTextOfLatestToast());
        type(add, "edtNum", "小号1");
        tap(add, "tvSure");
        waitFor(() -> "小号名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        // A duplicate name leaves the add screen open.
        assertTrue(add.isResumed());
        // The title's close goes back to the list, which picks the sub-account picked before; a
        // name sent just before leaving is still added.
        type(add, "edtNum", "挂机号");
        // Clicked directly so the request is still outstanding when close is tapped.
        view(add, "tvSure").performClick();
        tap(add, "close");
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        tap(screen(login, LoginResultFragment.class), "tvSwitch");
        screen(login, SmallFragment.class);
        waitFor(() -> rows(small).size() == 2);

        // Logging out returns to the entry screen, clears the status and smallList, hands nothing
        // to the game and keeps the screen open.
        click(login.getWindow().getDecorView(), "退出登录");
        screen(login, UserLoginFragment.class);
        assertEquals("", KyzhLib.getLoginStatus());
        assertNull(AppConstants.smallList);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(gameLogins.isEmpty());
        assertFalse(login.isFinishing());
    }
}
