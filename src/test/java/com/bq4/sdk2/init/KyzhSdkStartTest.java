package com.bq4.sdk2.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.cloud.service.IBaiduCloudAppChannel;
import com.baidu.cloud.service.IBaiduCloudAppListener;
import com.bq4.sdk2.beans.Config.Data;
import com.bq4.sdk2.pager.browser.Bq4BrowserActivity;
import com.bq4.sdk2.pager.login.KyzhLoginActivity;
import com.bq4.sdk2.pager.login.fragment.login.FastLoginFragment;
import com.bq4.sdk2.webview.WebAppInterface;
import com.google.gson.JsonParser;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.pellalix.channelsdk.SdkApplication;
import com.pellalix.channelsdk.SdkTestBase;

import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.ViewCleaner;
import org.cocos2dx.lib.WebViewHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What KyzhSdk.init (the host app's start) joins: cloud-phone channel, box messages, overlay cleaner, deInit. */
public class KyzhSdkStartTest extends SdkTestBase {

    /** A device with the cloud-phone host service: bound before the app starts the SDK. */
    public static class CloudPhoneApp extends SdkApplication {
        static final List<String> received = new ArrayList<>();
        /**
         * Set when the SDK registers through the channel, so non-null shows the SDK bound to the
         * service.
         */
        static IBaiduCloudAppListener listener;

        @Override
        public void onCreate() {
            Intent intent = new Intent("baidu.cloud.gaming").setPackage("com.baidu.cloud.service")
                    .setClassName("com.baidu.cloud.service", "com.baidu.cloud.service.CloudGaming");
            // Registered before super.onCreate, so the bind the SDK makes at start resolves to
            // this stub.
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), new IBaiduCloudAppChannel.Stub() {
                @Override
                public void sendCloudAppData(byte[] data) {
                    received.add(new String(data, StandardCharsets.UTF_8));
                }

                @Override
                public void setOnCloudAppRecvDataListener(IBaiduCloudAppListener l) {
                    listener = l;
                }
            });
            super.onCreate();
        }
    }

    @Test
    @Config(application = CloudPhoneApp.class)
    public void onACloudPhoneAPageMessageReachesTheHostChannel() {
        // Idling lets the bind callback run before the listener is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(CloudPhoneApp.listener);
        // "Android" is the name under which the page's script reaches the bridge.
        WebAppInterface bridge = (WebAppInterface) shadowOf(WebViewHelper.getWebView()).getJavascriptInterface("Android");
        // The text reaches the host channel as UTF-8 bytes.
        bridge.sendCloudMessage("挂机开始");
        assertEquals("[挂机开始]", CloudPhoneApp.received.toString());
    }

    /** A view an overlay library puts over the game. */
    public static class Overlay extends View {
        public Overlay(Context context) {
            super(context);
        }
    }

    @Test
    public void theOverlayCleanerHidesTheConfiguredViews() throws Exception {
        server.config().addProperty("remove_view", true);
        // Views to hide are matched by canonical class name. The id here is empty.
        server.config().add("remove_view_name", JsonParser.parseString(
                "[{\"id\":\"\",\"name\":\"" + Overlay.class.getCanonicalName() + "\"}]"));
        Activity game = initSdk();
        Overlay overlay = new Overlay(game);
        View own = new View(game);
        // A view of an anonymous class, which has no canonical name, ahead of the overlay.
        game.addContentView(new View(game) { }, new android.view.ViewGroup.LayoutParams(10, 10));
        game.addContentView(overlay, new android.view.ViewGroup.LayoutParams(10, 10));
        game.addContentView(own, new android.view.ViewGroup.LayoutParams(10, 10));
        // An exclude rule of the game's tree, but for that view.
        List<View> tree = ViewCleaner.collectChildViews(game.getWindow().getDecorView());
        String[] names = new String[tree.size()];
        for (int i = 0; i < names.length; i++) {
            // An anonymous class has a null canonical name. String.valueOf makes it "null", so the
            // array holds no null.
            names[i] = String.valueOf(tree.get(i).getClass().getCanonicalName());
        }
        // The private field is set by reflection to a rule named "game".
        Field rules = Data.class.getDeclaredField("exclude_views");
        rules.setAccessible(true);
        rules.set(AppConstants.configData, new Data.RemoveViewExclude[]{new Data.RemoveViewExclude("game", names)});
        // One second of looper time lets the cleaner's pass run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, overlay.getVisibility());
        // A plain View is not in the hide list, so it stays visible.
        assertEquals(View.VISIBLE, own.getVisibility());

        // The pass over the activities' views, on its own.
        overlay.setVisibility(View.VISIBLE);
        // Only the second switch is on, and the pass is called directly rather than waited for.
        AppConstants.configData.setRemove_view(false);
        AppConstants.configData.setRemove_view2(true);
        ViewCleaner.removeUnwantedViews();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void aBoxMessageNamingAnotherPackageIsIgnored() {
        server.config().addProperty("first_login", 0);
        initSdk();
        // The message names another package, so its token is not taken. Login then has no token,
        // finds no box and shows the download prompt.
        LiveEventBus.get("bq4_sdk").post("{\"action\":\"login\",\"token\":\"88001\",\"packageName\":\"com.other.game\"}");
        shadowOf(Looper.getMainLooper()).idle();
        KyzhLoginActivity login = startLogin();
        FastLoginFragment fast = screen(login, FastLoginFragment.class);
        ((android.widget.CheckBox) view(fast, "cbphone")).setChecked(true);
        tap(fast, "tvLogin");
        assertTrue(texts(shownDialog()), texts(shownDialog()).contains("请下载示例游戏平台后登录^_^"));
    }

    @Test
    public void deInitClosesTheSdkScreensAndRefusesLaterCalls() {
        Activity game = initSdk();
        Bq4BrowserActivity.start(game, server.baseUrl(), "PORTRAIT");
        Bq4BrowserActivity page = open(Bq4BrowserActivity.class);

        // deInit finishes open SDK screens and resets init, so later startLogin calls are refused.
        KyzhSdk.deInit();
        assertTrue(page.isFinishing());
        List<String> results = new ArrayList<>();
        KyzhLib.startLogin(new com.bq4.sdk2.listener.AccountListener() {
            @Override
            public void success(String token, String uid) {
                results.add(uid);
            }

            @Override
            public void error(String message) {
                results.add(message);
            }
        });
        assertEquals("[初始化失败或初始化未完成，无法执行登录操作！]", results.toString());
        // An activity created after deInit is not tracked.
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(KyzhSdk.getActivities().isEmpty());
    }
}
