package com.bq4.sdk2.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.bq4.sdk2.listener.AccountListener;
import com.bq4.sdk2.listener.InitListener;
import com.pellalix.channelsdk.SdkTestBase;
import com.umeng.commonsdk.UMConfigure;

import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ServerConfig;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * KyzhLib.init against the test server: the dialogs on the way, failure without a server, and
 * calls made before init.
 */
public class KyzhLibInitTest extends SdkTestBase {
    private final List<String> results = new ArrayList<>();

    private void init(Activity game) {
        KyzhLib.init(game, "1001", "key", "secret", true, true, new InitListener() {
            @Override
            public void success() {
                results.add("success");
            }

            @Override
            public void error() {
                results.add("error");
            }
        });
    }

    @Test
    public void initLoadsTheConfigAndPassesTheTipsThenTheAnnouncement() throws Exception {
        // The config's tiaoshi of 2 is expected to give Logger.level LEVEL_INFO, as asserted
        // below.
        server.config().addProperty("tiaoshi", 2);
        server.config().addProperty("umappid", "um-app");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        init(game);

        List<String> dialogs = new ArrayList<>();
        // Dialogs and the result arrive at unfixed times, so each round waits for either and
        // answers any dialog shown.
        while (results.isEmpty()) {
            waitFor(() -> !results.isEmpty() || askingDialog() != null);
            Dialog dialog = askingDialog();
            if (dialog != null) {
                dialogs.add(texts(dialog));
                // The second dialog is the announcement. Ticking "今日不再提示" before agreeing keeps it
                // away on the second init.
                if (dialogs.size() == 2) {
                    click(dialog, "今日不再提示");
                }
                click(dialog, AGREE);
            }
        }
        assertEquals("[success]", results.toString());
        assertEquals(2, dialogs.size());
        assertTrue(dialogs.get(0), dialogs.get(0).contains("不同意"));
        assertTrue(dialogs.get(1), dialogs.get(1).contains("公告"));
        assertTrue(AppConstants.initDone);
        assertEquals(2, AppConstants.configData.getFirst_login());
        assertEquals(Logger.LEVEL_INFO, Logger.level);
        assertEquals("um-app", UMConfigure.sAppkey);
        assertTrue(KyzhLib.hasPermission());
        // The loaded config passes as a Serializable, as an extra between screens does.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(AppConstants.configData);

        // The tips show on the first start only; the announcement, once ticked, not again today.
        AppConstants.initDone = false;
        results.clear();
        init(game);
        // No dialog is answered here, so success comes only if neither dialog shows again.
        waitFor(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
    }

    @Test
    public void withTheServerConfigLoadedSecureLinksStaySecure() {
        server.config().addProperty("box_downurl", "https://down.example/box.apk");
        // Reset in finally, so other tests start with the flag off even if init throws.
        ServerConfig.configLoaded = true;
        try {
            initSdk();
        } finally {
            ServerConfig.configLoaded = false;
        }
        assertEquals("https://down.example/box.apk", AppConstants.configData.getBox_downurl());
    }

    @Test
    public void initWithoutTheServerFails() {
        // With no server, init reports error and initDone stays false.
        server.stop();
        init(Robolectric.buildActivity(Activity.class).setup().get());
        waitFor(() -> !results.isEmpty());
        assertEquals("[error]", results.toString());
        assertFalse(AppConstants.initDone);
    }

    @Test
    public void callsBeforeInitAreRefused() {
        // Before init the listener gets the refusal text and a toast is shown.
        KyzhLib.startLogin(new AccountListener() {
            @Override
            public void success(String token, String uid) {
                results.add("success");
            }

            @Override
            public void error(String message) {
                results.add(message);
            }
        });
        assertEquals("[初始化失败或初始化未完成，无法执行登录操作！]", results.toString());
        assertEquals("正在初始化，请等待", ShadowToast.getTextOfLatestToast());
    }
}
