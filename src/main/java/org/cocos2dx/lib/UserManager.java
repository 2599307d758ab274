package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

/**
 * 盒子（示例游戏平台）传来的登录数据与平台一键登录，以及是否运行在云手机上
 */
public class UserManager {
    /** 云手机上运行的服务包名 */
    public static final String CLOUD_PHONE_PACKAGE = "com.baidu.cloud.service";
    /** 打开盒子授权页的请求码，结果回到登录页的 onActivityResult */
    public static final int REQUEST_BOX_LOGIN = 1000;

    /**
     * Set by init, which must come before any setter or platformLogin, since the setters write
     * through it.
     */
    private static SharedPreferences sp;
    private static String token = "";
    private static String userName = "";
    private static String nickName = "";
    private static boolean cloudPhone;
    /** 本次登录来自盒子，退出登录时清除 */
    private static boolean boxLogin;

    public static void init(Context context) {
        sp = context.getSharedPreferences("kyzh_box_user", Context.MODE_PRIVATE);
        // Values from an earlier run are restored, so a box token survives a restart until it is
        // cleared.
        token = sp.getString("token", "");
        userName = sp.getString("userName", "");
        nickName = sp.getString("nickName", "");
        try {
            // Checked once, by whether the service package is installed. A later install is not
            // seen until init runs again.
            context.getPackageManager().getPackageInfo(CLOUD_PHONE_PACKAGE, 0);
            cloudPhone = true;
        } catch (PackageManager.NameNotFoundException e) {
            cloudPhone = false;
        }
    }

    public static void setToken(String value) {
        token = value;
        sp.edit().putString("token", value).apply();
    }

    public static void setUserName(String value) {
        userName = value;
        sp.edit().putString("userName", value).apply();
    }

    public static void setNickName(String value) {
        nickName = value;
        sp.edit().putString("nickName", value).apply();
    }

    public static void setBoxLogin(boolean value) {
        boxLogin = value;
    }

    public static boolean isCloudPhone() {
        return cloudPhone;
    }

    /**
     * 平台一键登录：有盒子传来的 token 时直接登录，否则打开盒子授权，没装盒子时提示下载
     */
    public static void platformLogin(final Activity activity) {
        // A token leads to login by uid. The box's authorization screen opens only when there is
        // no token.
        if (!TextUtils.isEmpty(token)) {
            Logger.getInstance("box").info("盒子一键登录：" + userName + " " + nickName);
            AccountApi.loginByUid(token, new RequestListener<LoginBean.Data>() {
                @Override
                public void onSuccess(LoginBean.Data data) {
                    AppConstants.channelTag = data.getSdk_token();
                    // On a cloud phone the account token is kept in AppConstants only and is not
                    // written to prefs.
                    if (!isCloudPhone()) {
                        PrefsHelper.setAccountToken(AppConstants.channelTag);
                    }
                    SpHelper.putString("sign_in", "1");
                    boxLogin = true;
                    // An idcard_verify of 1 goes straight to the sub-account list. Any other value
                    // asks for real-name verification first.
                    if (data.getIdcard_verify() == 1) {
                        EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavRouter.SMALL_LIST).build()));
                    } else {
                        EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavRouter.VERIFY).setO("0").build()));
                    }
                }

                @Override
                public void error(String message) {
                    // A token the platform no longer accepts is dropped, so the next try asks the box again.
                    setToken("");
                    ToastUtils.showShortToast(message);
                }
            });
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(AppConstants.gamePackage, AppConstants.authActivityClass);
        // The box gets this app's package name. Its answer returns to onActivityResult with
        // REQUEST_BOX_LOGIN.
        intent.putExtra("packageName", activity.getPackageName());
        // Resolving first avoids starting an activity that does not exist, which would throw.
        // Without the box, the download prompt is shown instead.
        if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            activity.startActivityForResult(intent, REQUEST_BOX_LOGIN);
        } else {
            PopDialogManager.showUpdateDialog(activity, "请下载示例游戏平台后登录^_^");
        }
    }
}
