package org.cocos2dx.lib;

import com.bq4.sdk2.beans.SmallBean;
import com.bq4.sdk2.beans.SmallUserBean;
import com.bq4.sdk2.beans.UserBallBean;
import com.bq4.sdk2.beans.VerifyInfoBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.NoticeListener;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 用户中心的请求：短信、小号、悬浮球数据、角色、手机绑定、找回密码、实名认证。
 * 每个请求在后台线程发出；code 1 把 data 交给 listener，100 表示会话已结束，其它 code 把 message 交给 error。
 */
public class NetApi {

    /**
     * 发送短信验证码，成功时 data 为短信会话 id
     * @param type 1 绑定新手机 2 验证已绑定手机 3 手机号登录
     */
    public static void sendSmsCode(String phone, String type, RequestListener<String> listener) {
        HashMap<String, Object> params = params(AppConstants.channelTag);
        params.put("phone", phone);
        params.put("type", type);
        // type is sent as the string "1", "2" or "3".
        post(ApiEndpoints.sendSmsPath, params, String.class, listener);
    }

    public static void addSmallAccount(String name, RequestListener<String> listener) {
        HashMap<String, Object> params = params(AppConstants.channelTag);
        params.put("user_name", name);
        post(ApiEndpoints.smallAddPath, params, String.class, listener);
    }

    public static void loadSmallList(RequestListener<SmallBean.Data> listener) {
        // data is parsed straight into SmallBean.Data, not into the whole answer.
        post(ApiEndpoints.smallListPath, params(AppConstants.channelTag), SmallBean.Data.class, listener);
    }

    public static void loadUserBall(String token, RequestListener<UserBallBean> listener) {
        // Sends the given token instead of channelTag.
        post(ApiEndpoints.userPath, params(token), UserBallBean.class, listener);
    }

    /**
     * 当前小号的实名信息
     */
    public static void loadSmallUserInfo(RequestListener<SmallUserBean.Data> listener) {
        // Uses the picked sub-account's token and uid, so smallList must be set first.
        HashMap<String, Object> params = params(AppConstants.smallList.getToken());
        params.put("uid", AppConstants.smallList.getUid());
        post(ApiEndpoints.userTokenPath, params, SmallUserBean.Data.class, listener);
    }

    public static void pushRoleInfo(String roleName, String charId, String level, String power, String serverId, String serverName, RequestListener<String> listener) {
        HashMap<String, Object> params = params(AppConstants.smallList.getToken());
        params.put("uid", AppConstants.smallList.getUid());
        params.put("role_name", roleName);
        params.put("charid", charId);
        params.put("level", level);
        params.put("power", power);
        params.put("serverid", serverId);
        params.put("server_name", serverName);
        post(ApiEndpoints.rolePath, params, String.class, listener);
    }

    public static void noticeId(final NoticeListener listener) {
        HashMap<String, Object> params = params(AppConstants.channelTag);
        // Unlike the other sub-account requests, this works before a sub-account is picked and
        // sends uid "".
        params.put("uid", AppConstants.smallList == null ? "" : AppConstants.smallList.getUid());
        post(ApiEndpoints.checkWhUidPath, params, String.class, new RequestListener<String>() {
            @Override
            public void onSuccess(String data) {
                // data is ignored; only success or failure reaches the NoticeListener.
                listener.success();
            }

            @Override
            public void error(String message) {
                listener.error(message);
            }
        });
    }

    /**
     * 绑定手机号；oldPhone 为空时是首次绑定，否则为换绑
     * @param token sendSmsCode 返回的短信会话 id
     */
    public static void bindMobile(String oldPhone, String phone, String code, String token, RequestListener<String> listener) {
        HashMap<String, Object> params = params(AppConstants.channelTag);
        params.put("old_phone", oldPhone);
        params.put("phone", phone);
        params.put("code", code);
        params.put("sessionid", token);
        post(ApiEndpoints.bindMobilePath, params, String.class, listener);
    }

    public static void verifyMobile(String phone, String code, String token, RequestListener<String> listener) {
        HashMap<String, Object> params = params(AppConstants.channelTag);
        params.put("phone", phone);
        params.put("code", code);
        params.put("sessionid", token);
        post(ApiEndpoints.signMobilePath, params, String.class, listener);
    }

    public static void retrievePassword(String phone, String code, String token, String password, RequestListener<String> listener) {
        HashMap<String, Object> params = params(AppConstants.channelTag);
        params.put("phone", phone);
        params.put("code", code);
        params.put("sessionid", token);
        params.put("passwd", password);
        post(ApiEndpoints.retrievePath, params, String.class, listener);
    }

    public static void getIdCardInfo(RequestListener<VerifyInfoBean.Data> listener) {
        post(ApiEndpoints.idCardInfoPath, params(AppConstants.channelTag), VerifyInfoBean.Data.class, listener);
    }

    public static void editIdCard(String name, String idCard, String password, RequestListener<String> listener) {
        HashMap<String, Object> params = params(AppConstants.channelTag);
        params.put("name", name);
        params.put("idcard", idCard);
        // Changing real-name data needs the account password; setIdCard does not.
        params.put("passwd", password);
        post(ApiEndpoints.editIdCardPath, params, String.class, listener);
    }

    /**
     * Sets real-name data; editIdCard changes data already set.
     */
    public static void setIdCard(String name, String idCard, RequestListener<String> listener) {
        HashMap<String, Object> params = params(AppConstants.channelTag);
        params.put("name", name);
        params.put("idcard", idCard);
        post(ApiEndpoints.idCardPath, params, String.class, listener);
    }

    /**
     * Every request carries appid, member_id and a token, and most pass channelTag as that token.
     */
    static HashMap<String, Object> params(String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appid", AppConstants.appId);
        params.put("member_id", AppConstants.memberId);
        params.put("token", token);
        return params;
    }

    /**
     * Runs the request on BackgroundTask and ends in exactly one of onSuccess, error or the
     * code-100 handling, never two.
     */
    static <T> void post(final String path, final HashMap<String, Object> params, final Type dataType, final RequestListener<T> listener) {
        BackgroundTask.start(new BackgroundTask.TaskCallbackAdapter() {
            @Override
            public Object runInBackground(int taskId, Object param) {
                try {
                    // A network failure returns "", which the parse below turns into the same
                    // network error as an unreadable answer.
                    return NetworkClient.postRequest(ApiEndpoints.baseUrl + path, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onResult(int taskId, Object result) {
                T data;
                int code;
                String message;
                try {
                    Gson gson = new Gson();
                    JsonObject response = gson.fromJson(result.toString(), JsonObject.class);
                    // A missing code field throws here and also ends as the network error.
                    code = response.get("code").getAsInt();
                    // message may be absent or not a primitive, and "" is used then.
                    message = response.has("message") && response.get("message").isJsonPrimitive() ? response.get("message").getAsString() : "";
                    // data is parsed only on success and never for Void.class. Missing data gives
                    // onSuccess(null); data of the wrong shape ends in error.
                    data = code == 1 && dataType != Void.class ? gson.<T>fromJson(response.get("data"), dataType) : null;
                } catch (Exception e) {
                    Logger.getInstance("NET").error("解析异常: " + e.getMessage());
                    listener.error("网络错误");
                    return;
                }
                if (code == 1) {
                    listener.onSuccess(data);
                } else if (code == 100) {
                    // On code 100 with a logout listener, the game handles it. Without one, the
                    // data is cleared and the process exits. The request's listener gets no call
                    // either way.
                    if (KyzhLib.logoutListener != null) {
                        KyzhLib.logoutListener.success();
                    } else {
                        KyzhLib.cleanData();
                        System.exit(0);
                    }
                } else {
                    // Any other code passes the server's message, possibly "", to error.
                    listener.error(message);
                }
            }
        });
    }
}
