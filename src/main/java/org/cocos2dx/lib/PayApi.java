/*
 * Talks to the payment endpoints: paged transaction records, wallet balance, recharge
 * configuration and creation of a recharge order. All five methods share one shape. A
 * BackgroundTask posts appid, member_id and the token from AppConstants.smallList, and onResult
 * parses the JSON with Gson. Code 1 goes to the listener, code 100 ends the session, and any other
 * code's message goes to listener.error. createPayOrder alone wraps its order fields in an
 * encrypted value parameter before posting.
 */
package org.cocos2dx.lib;

import com.bq4.sdk2.beans.Code;
import com.bq4.sdk2.beans.PayConfigBean;
import com.bq4.sdk2.beans.PayRecordBean;
import com.bq4.sdk2.beans.PayUserInfoBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.Gson;

import java.util.HashMap;

public class PayApi {

    /**
     * 获取交易记录
     * @param page 页数
     * @param listener 数据回调
     */
    public static void loadPayRecords(int page, RequestListener<PayRecordBean> listener) {
        // One task is built per call, and page and listener are captured by the anonymous
        // callback.
        BackgroundTask backgroundAsyncTask = new BackgroundTask();
        backgroundAsyncTask.setCallback(new BackgroundTask.TaskCallback() {
            @Override
            public void onPrepare(int taskId, Object userData) {
                Logger.getInstance("NET").error("onTaskPrepare: " + userData);
            }

            @Override
            public Object runInBackground(int taskId, Object userData) {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    // The page number goes out under "p" unchanged.
                    params.put("p",page);
                    params.put("appid",AppConstants.appId);
                    params.put("member_id",AppConstants.memberId);
                    // The token is read when the task runs, not when the method is called. If
                    // smallList is null, the exception is caught below and the call ends with
                    // listener.error.
                    params.put("token",AppConstants.smallList.getToken());
                    return NetworkClient.postRequest(ApiEndpoints.baseUrl + ApiEndpoints.payPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An empty string keeps failures on one path. Gson parses "" to null, getCode
                    // then throws, and the catch in onResult reports the generic error.
                    return "";
                }
            }

            @Override
            public void onProgress(int taskId, Object... progressValues) {
                Logger.getInstance("NET").error("onTaskProgress: " + progressValues);
            }

            @Override
            public void onResult(int taskId, Object result) {
                try {
                    Gson gson = new Gson();
                    // A null result would throw at toString and land in the same catch.
                    PayRecordBean payRecordBean = gson.fromJson(result.toString(), PayRecordBean.class);
                    if (payRecordBean.getCode()==1) {
                        // The whole bean, not just its data, goes to the listener.
                        listener.onSuccess(payRecordBean);
                    } else if (payRecordBean.getCode() == 100) {
                        // With a logout listener registered, leaving the session is left to it.
                        // Otherwise local data is cleared and System.exit(0) ends the process, so
                        // no listener callback follows.
                        if (KyzhLib.logoutListener != null) {
                            KyzhLib.logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(payRecordBean.getMessage());
                    }
                } catch (Exception e) {
                    Logger.getInstance("NET").error("解析异常: " + e.getMessage());
                    // Also reached when listener.onSuccess or listener.error throws, since both
                    // calls sit inside this try.
                    listener.error("网络错误");
                }
            }

            @Override
            public void onCancel(int taskId) {

            }
        });
        // The request is made only once execute runs the task.
        backgroundAsyncTask.execute();
    }


    /**
     * 获取金额
     * @param listener 数据回调
     */
    public static void loadPayUserInfo(RequestListener<PayUserInfoBean.Data> listener) {
        BackgroundTask backgroundAsyncTask = new BackgroundTask();
        backgroundAsyncTask.setCallback(new BackgroundTask.TaskCallback() {
            @Override
            public void onPrepare(int taskId, Object userData) {
                Logger.getInstance("NET").error("onTaskPrepare: " + userData);
            }

            @Override
            public Object runInBackground(int taskId, Object userData) {
                try {
                    // No paging here: only appid, member_id and token are sent to walletPath.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("appid",AppConstants.appId);
                    params.put("member_id",AppConstants.memberId);
                    params.put("token",AppConstants.smallList.getToken());
                    return NetworkClient.postRequest(ApiEndpoints.baseUrl + ApiEndpoints.walletPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onProgress(int taskId, Object... progressValues) {
                Logger.getInstance("NET").error("onTaskProgress: " + progressValues);
            }

            @Override
            public void onResult(int taskId, Object result) {
                try {
                    Gson gson = new Gson();
                    PayUserInfoBean payUserInfoBean = gson.fromJson(result.toString(), PayUserInfoBean.class);
                    if (payUserInfoBean.getCode()==1) {
                        // Only the Data part of the response reaches the listener.
                        listener.onSuccess(payUserInfoBean.getData());
                    } else if (payUserInfoBean.getCode() == 100) {
                        if (KyzhLib.logoutListener != null) {
                            KyzhLib.logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        // Any code other than 1 or 100 passes the server message through
                        // unchanged.
                        listener.error(payUserInfoBean.getMessage());
                    }
                } catch (Exception e) {
                    Logger.getInstance("NET").error("解析异常: " + e.getMessage());
                    listener.error("网络错误");
                }
            }

            @Override
            public void onCancel(int taskId) {

            }
        });
        backgroundAsyncTask.execute();
    }



    /**获取支付配置信息
     *
     * @param listener 数据回调
     */
    public static void loadPayConfig(RequestListener<PayConfigBean.Data> listener) {
        BackgroundTask backgroundAsyncTask = new BackgroundTask();
        backgroundAsyncTask.setCallback(new BackgroundTask.TaskCallback() {
            @Override
            public void onPrepare(int taskId, Object userData) {
                Logger.getInstance("NET").error("onTaskPrepare: " + userData);
            }

            @Override
            public Object runInBackground(int taskId, Object userData) {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    // Same identity fields as the wallet call, sent to payCoinPath.
                    params.put("appid",AppConstants.appId);
                    params.put("member_id",AppConstants.memberId);
                    params.put("token",AppConstants.smallList.getToken());
                    return NetworkClient.postRequest(ApiEndpoints.baseUrl + ApiEndpoints.payCoinPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onProgress(int taskId, Object... progressValues) {
                Logger.getInstance("NET").error("onTaskProgress: " + progressValues);
            }

            @Override
            public void onResult(int taskId, Object result) {
                try {
                    Gson gson = new Gson();
                    PayConfigBean payConfigBean = gson.fromJson(result.toString(), PayConfigBean.class);
                    if (payConfigBean.getCode()==1) {
                        // The listener receives the parsed Data object, not the surrounding code
                        // and message.
                        listener.onSuccess(payConfigBean.getData());
                    } else if (payConfigBean.getCode() == 100) {
                        if (KyzhLib.logoutListener != null) {
                            KyzhLib.logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(payConfigBean.getMessage());
                    }
                } catch (Exception e) {
                    Logger.getInstance("NET").error("解析异常: " + e.getMessage());
                    listener.error("网络错误");
                }
            }

            @Override
            public void onCancel(int taskId) {

            }
        });
        backgroundAsyncTask.execute();
    }


    /**
     *
     * @param money 充值金额
     * @param type 充值类型
     * @param listener 数据回调
     */
    public static void createPayOrder(String money, String type, RequestListener<String> listener) {
        BackgroundTask backgroundAsyncTask = new BackgroundTask();
        backgroundAsyncTask.setCallback(new BackgroundTask.TaskCallback() {
            @Override
            public void onPrepare(int taskId, Object userData) {
                Logger.getInstance("NET").error("onTaskPrepare: " + userData);
            }

            @Override
            public Object runInBackground(int taskId, Object userData) {
                try {
                    // The order fields go into their own map first so they can be serialized and
                    // encrypted as one value. For example, money "6" and type "1" become a two-key
                    // JSON object (key order follows HashMap iteration), and CryptoUtil.aesEncrypt
                    // turns that JSON into the string sent as "value".
                    HashMap<String, Object> millis = new HashMap<>();
                    millis.put("money", money);
                    millis.put("type",type);
                    // If encryption throws, the catch returns "" before any request is made, and
                    // the caller sees the generic error.
                    String value = CryptoUtil.aesEncrypt(new Gson().toJson(millis));
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("appid", AppConstants.appId);
                    params.put("member_id", AppConstants.memberId);
                    // money and type travel only inside "value"; the outer form carries appid,
                    // member_id and token as plain fields.
                    params.put("value", value);
                    params.put("token",AppConstants.smallList.getToken());
                    return NetworkClient.postRequest(ApiEndpoints.baseUrl + ApiEndpoints.payCoinGoPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onProgress(int taskId, Object... progressValues) {
                Logger.getInstance("NET").error("onTaskProgress: " + progressValues);
            }

            @Override
            public void onResult(int taskId, Object result) {
                try {
                    Gson gson = new Gson();
                    // The response is read as a Code bean. On code 1, its String data is passed to
                    // the listener directly.
                    Code payConfigBean = gson.fromJson(result.toString(), Code.class);
                    if (payConfigBean.getCode()==1) {
                        listener.onSuccess(payConfigBean.getData());
                    } else if (payConfigBean.getCode() == 100) {
                        if (KyzhLib.logoutListener != null) {
                            KyzhLib.logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(payConfigBean.getMessage());
                    }
                } catch (Exception e) {
                    Logger.getInstance("NET").error("解析异常: " + e.getMessage());
                    // Parse failures and listener exceptions both end here with the same generic
                    // message.
                    listener.error("网络错误");
                }
            }

            @Override
            public void onCancel(int taskId) {

            }
        });
        backgroundAsyncTask.execute();
    }


}
