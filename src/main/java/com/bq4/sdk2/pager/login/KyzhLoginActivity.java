package com.bq4.sdk2.pager.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.bq4.sdk2.utils.eventbus.KyzhSubscribe;
import com.google.gson.Gson;

import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.NavRouter;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.UserManager;

/**
 * 登录页：登录流程的各页面由 EventBus 上的 Nav JSON 经 NavRouter 切换到 frame_content。
 * 它不是 KyzhBaseActivity，所以退出登录时 finishAllSdkActivity 不会关闭它，随后可回到首选登录。
 */
public class KyzhLoginActivity extends FragmentActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, KyzhLoginActivity.class);
        // Needed because the context may be an application context, which can only start an
        // activity into a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId("kyzh_activity_login"));
        // Register before posting, or the first Nav reaches no subscriber and the page stays
        // empty.
        EventBus.getInstance().register(this);
        EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("首选登录", NavRouter.LOGIN_ENTRY).build()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bus holds strong references, so without this the finished activity keeps receiving
        // events.
        EventBus.getInstance().unregister(this);
    }

    @KyzhSubscribe
    public void onMessage(String json) {
        Logger.getInstance("@KyzhSubscribe").info("login onMessage: " + json);
        // FASTLOGIN is a marker, not Nav JSON, so it is handled before the parse.
        if ("FASTLOGIN".equals(json)) {
            UserManager.platformLogin(this);
            return;
        }
        try {
            NavRouter.jumpTo(this, new Gson().fromJson(json, Nav.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 盒子授权页返回的登录数据，随后用它完成平台登录
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != UserManager.REQUEST_BOX_LOGIN || resultCode != Activity.RESULT_OK || data == null
                || TextUtils.isEmpty(data.getStringExtra("token"))) {
            return;
        }
        UserManager.setToken(data.getStringExtra("token"));
        UserManager.setUserName(data.getStringExtra("userName"));
        UserManager.setNickName(data.getStringExtra("nickName"));
        UserManager.platformLogin(this);
    }
}
