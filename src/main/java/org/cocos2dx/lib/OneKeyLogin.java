/*
 * Runs the one-tap phone-number login. launchAuthPage, only when configData.is_click_login is 1,
 * shows a bottom-dialog auth page and requests a token with a 5000 ms timeout. A result with code
 * "600000" passes its token through loginWithToken, fetchMobileByToken, loginByOneKey and
 * oneKeyLogin: the server first turns the token into a mobile number, then logs in with it. Both
 * API error paths and onTokenFailed close the page and report false; success stores the session
 * token, closes the page, reports true and posts the next Nav.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;

import org.json.JSONObject;

public class OneKeyLogin {

    /**
     * Set on each launch and read by closeLoginPage. It is never cleared, so it keeps referring to
     * the last page created.
     */
    public static LifecycleListener authPage;

    /**
     * Shared with closeLoginPage so the last helper's listener can be detached and its page
     * closed.
     */
    public static UMVerifyHelper verifyHelper;

    public static void loginWithToken(String token, LoginCallback loginCallback) {
        fetchMobileByToken(token, loginCallback);
    }

    public static void fetchMobileByToken(String token, LoginCallback loginCallback) {
        AccountApi.getMobileByToken(token, new RequestListener<String>() {
            @Override
            public void error(String errorMessage) {
                ToastUtils.showShortToast(errorMessage);
                closeAuth();
                loginCallback.onResult(false);
            }

            @Override
            public void onSuccess(String mobile) {
                // Only a successful lookup continues to the login request; the mobile number is
                // passed on unchanged.
                loginByOneKey(mobile, loginCallback);
            }
        });
    }

    public static void loginByOneKey(String mobile, LoginCallback loginCallback) {
        oneKeyLogin(mobile, loginCallback);
    }

    public static void oneKeyLogin(String mobile, LoginCallback loginCallback) {
        AccountApi.oneKeyLogin(mobile, new RequestListener<LoginBean.Data>() {
            @Override
            public void error(String errorMessage) {
                ToastUtils.showShortToast(errorMessage);
                closeAuth();
                loginCallback.onResult(false);
            }

            @Override
            public void onSuccess(LoginBean.Data response) {
                // The session token always lands in AppConstants.channelTag, whether or not it is
                // also persisted below.
                AppConstants.channelTag = response.getSdk_token();
                // 云手机不缓存
                if (!UserManager.isCloudPhone()) {
                    PrefsHelper.setAccountToken(AppConstants.channelTag);
                    Logger.getInstance("token").info("[umeng] token 已保存");
                }
                // The page is closed and the callback reports true before the toast and before the
                // follow-up Nav is posted.
                SpHelper.putString("sign_in", "1");
                closeAuth();
                loginCallback.onResult(true);
                ToastUtils.showShortToast("一键登录成功");
                // idcard_verify 1 goes to the SMALL_LIST page; any other value goes to VERIFY with
                // payload "0".
                if (response.getIdcard_verify() == 1) {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavRouter.SMALL_LIST).build()));
                } else {
                    EventBus.getInstance().post(
                            new Gson().toJson(
                                    new Nav.NavBuilder("实名认证", NavRouter.VERIFY)
                                            .setO("0").build()));
                }
            }
        });
    }

    public static void startOneKeyAuth(Activity activity, LoginCallback loginCallback) {
        startAuthFlow(activity, loginCallback);
    }

    public static void startAuthFlow(Activity activity, LoginCallback loginCallback) {
        launchAuthPage(activity, loginCallback);
    }

    public static void launchAuthPage(Activity activity, LoginCallback loginCallback) {
        // Any other value of is_click_login does nothing, and loginCallback is never called.
        if (AppConstants.configData.is_click_login == 1) {
            verifyHelper = UMVerifyHelper.getInstance(activity, new UMTokenResultListener() {
                @Override
                public void onTokenSuccess(String token) {
                    try {
                        Log.i("umeng onTokenSuccess", "token result received");
                        JSONObject jsonObj = new JSONObject(token);
                        String resultCode = jsonObj.getString("code");
                        "600001".equals(resultCode);

                        // Only "600000" continues to the server. Other codes, and a parse failure
                        // caught below, return without calling loginCallback or closeAuth.
                        if ("600000".equals(resultCode)) {
                            String mobileToken = jsonObj.getString("token");
                            loginWithToken(mobileToken, loginCallback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onTokenFailed(String s) {
                    Log.e("umeng onTokenFailed", s);
                    closeAuth();
                    loginCallback.onResult(false);
                }
            });
            // The auth page is created from the same helper and started before the token request
            // is made.
            authPage = AuthPageBase.createPage(AuthStyles.Style.DIALOG_BOTTOM, activity, verifyHelper);
            authPage.onStart();
            verifyHelper.getLoginToken(activity, 5000);
        }
    }

    public static void closeAuth() {
        closeLoginPage();
    }

    public static void closeLoginPage() {
        // Each step is null-guarded, so closeAuth does nothing before the first launch; because
        // the fields stay set, a second close calls onStop again.
        if (authPage != null) {
            authPage.onStop();
        }
        if (verifyHelper != null) {
            verifyHelper.setAuthListener(null);
            verifyHelper.quitLoginPage();
        }
    }

    /**
     * Receives true only after the server login succeeds, and false from any of the error paths
     * that report.
     */
    public interface LoginCallback {
        void onResult(boolean isOk);
    }
}
