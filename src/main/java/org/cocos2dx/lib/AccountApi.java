/*
 * Sends account requests to the server and reports each outcome to a RequestListener. Each public
 * method creates its own BackgroundTask. That task's anonymous callback builds a parameter map in
 * runInBackground on a worker thread and posts it with NetworkClient.postRequest to
 * ApiEndpoints.baseUrl plus a path. Then, in onResult on the UI thread, it parses the reply with
 * Gson and calls onSuccess or error. The login and register methods serialize their map to JSON,
 * encrypt it with CryptoUtil.aesEncrypt and send it as a single value field, while
 * getMobileByToken and the fetch methods send plain fields. Every method except getMobileByToken
 * reads the static AppConstants fields at request time, and each method returns as soon as its
 * task is queued.
 */
package org.cocos2dx.lib;

import com.bq4.sdk2.beans.Code;
import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bytedance.applog.game.GameReportHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * AccountApi is responsible for handling user authentication,
 * account registration, and retrieving user-related data through API requests.
 */
public class AccountApi {

    /**
     * Logs in a user using their UID and triggers the given
     * listener upon success or failure.
     *
     * @param uid The user's unique identifier.
     * @param listener The callback listener for receiving the response.
     */
    public static void loginByUid(String uid, RequestListener<LoginBean.Data> listener) {
        // A fresh task is made per call with the no-argument constructor, so every callback of
        // this task receives taskId 0; an AsyncTask can be executed only once, so tasks are never
        // reused.
        BackgroundTask task = new BackgroundTask();
        // The callback must be attached before execute(), because onPreExecute and doInBackground
        // read it as soon as the task starts.
        task.setCallback(new BackgroundTask.TaskCallback() {
            @Override
            public Object runInBackground(int taskId, Object param) {
                // This block runs on the AsyncTask worker thread, so it must not touch UI; its
                // return value becomes the result passed to onResult.
                try {
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("uid", uid);
                    // The timestamp is taken when the worker runs, not when loginByUid was called.
                    dataMap.put("time", CryptoUtil.currentTimestamp());
                    dataMap.put("appid", AppConstants.appId);
                    dataMap.put("member_id", AppConstants.memberId);
                    // Only uid and appid are passed to signParams; member_id travels in the
                    // payload without being passed to it.
                    dataMap.put("sign", CryptoUtil.signParams(uid, AppConstants.appId));

                    // The whole map becomes one encrypted JSON string, so the server receives a
                    // single value field; HashMap keeps no fixed key order, so the JSON field
                    // order is not fixed either.
                    String encryptedData = CryptoUtil.aesEncrypt(new Gson().toJson(dataMap));
                    Map<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("value", encryptedData);

                    // The response string returned here is what onPostExecute hands to onResult
                    // below.
                    return NetworkClient.postRequest(ApiEndpoints.baseUrl + ApiEndpoints.appLoginPath, paramsMap);
                } catch (Exception e) {
                    // Any exception from signing, encryption or the request lands here; returning
                    // an empty string instead of rethrowing keeps the exception off the worker
                    // thread and lets onResult still reach the listener.
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onResult(int taskId, Object result) {
                // Every raw response, successful or not, is written at error level under the NET
                // tag before it is parsed.
                Logger.getInstance("NET").error("onTaskResult: " + result);
                try {
                    // An empty or non-JSON result (including the "" from a failed request) makes
                    // parsing fail or yield null; the catch reports it to the listener as an error.
                    LoginBean responseBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    // Only code 1 counts as success; for example, a reply with code 0 passes its
                    // message to listener.error and no data.
                    if (responseBean.getCode() == 1) {
                        listener.onSuccess(responseBean.getData());
                    } else {
                        listener.error(responseBean.getMessage());
                    }
                } catch (Exception e) {
                    // The listener gets a fixed text rather than the exception; the exception's
                    // message is logged separately on the next line.
                    listener.error("网络错误");
                    Logger.getInstance("NET").error("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onProgress(int taskId, Object... progress) {
                // The concatenation prints the array reference, not its elements.
                Logger.getInstance("NET").error("onTaskProgress: " + progress);
            }

            @Override
            public void onPrepare(int taskId, Object param) {
                // param is null here because this task never calls setParam, so this logs a null
                // parameter.
                Logger.getInstance("NET").error("onTaskPrepare: " + param);
            }

            // Left empty: after a cancel, AsyncTask skips onPostExecute, so the listener would
            // hear neither success nor error.
            @Override
            public void onCancel(int taskId) {
            }
        });
        // execute() uses AsyncTask's default serial executor, so requests from this class run one
        // at a time and a slow one delays the next.
        task.execute();
    }

    /**
     * Performs a one-key login using the user's phone number.
     *
     * @param phone The user's phone number for authentication.
     * @param listener The callback listener for receiving the response.
     */
    public static void oneKeyLogin(final String phone, RequestListener<LoginBean.Data> listener) {
        // Same task pattern as loginByUid, but the payload carries no time field and adds
        // channel_996.
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new BackgroundTask.TaskCallback() {
            @Override
            public Object runInBackground(int taskId, Object param) {
                try {
                    // Create signature string
                    String signString = phone + AppConstants.appId + AppConstants.memberId;
                    // The sign is an MD5 of phone, appid and member_id joined with no separator;
                    // for phone p, appid a and member_id m the input is pam, and no timestamp
                    // enters it.
                    String signature = CryptoUtil.md5(signString);

                    // Prepare request data and encrypt
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("phone", phone);
                    dataMap.put("member_id", AppConstants.memberId);
                    dataMap.put("channel_996", AppConstants.channel);
                    dataMap.put("appid", AppConstants.appId);
                    dataMap.put("sign", signature);
                    // Encrypted and wrapped in the value field the same way as in loginByUid.
                    String encryptedData = CryptoUtil.aesEncrypt(new Gson().toJson(dataMap));

                    // Prepare parameters for the request
                    Map<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("value", encryptedData);

                    // Make the network request
                    return NetworkClient.postRequest(ApiEndpoints.baseUrl + ApiEndpoints.mobileClickLoginPath, paramsMap);
                } catch (Exception e) {
                    // A failure returns an empty string, which the parse step below turns into a
                    // listener error.
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onResult(int taskId, Object result) {
                // Logged with a ONE_KEY_LOGIN prefix, where the other methods log onTaskResult.
                Logger.getInstance("NET").error("ONE_KEY_LOGIN: " + result);
                try {
                    LoginBean loginBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    // Non-success codes return early, so the registration report below runs only
                    // after onSuccess for code 1.
                    if (loginBean.getCode() != 1) {
                        listener.error(loginBean.getMessage());
                        return;
                    }

                    // onSuccess is called before the register check; if getData() is null, the
                    // check below throws after the listener has already been told success, and the
                    // catch then reports an error as well.
                    listener.onSuccess(loginBean.getData());
                    // When the returned data's register flag is true, a registration event is
                    // reported under the sdkUmeng label and the call is logged; a false flag
                    // reports nothing.
                    if (loginBean.getData().register) {
                        GameReportHelper.onEventRegister("sdkUmeng", true);
                        Logger.getInstance("JuLiang").error("juliang - 6.上报行为日数据 - 注册 - GameReportHelper.onEventRegister(\"sdkUmeng\", true);");
                    }
                } catch (Exception e) {
                    listener.error("网络错误");
                    Logger.getInstance("NET").error("ONE_KEY_LOGIN 解析异常: " + e.getMessage());
                }
            }

            // Unlike the other methods, this flow logs nothing for the progress and prepare
            // stages.
            @Override
            public void onProgress(int taskId, Object... progress) {
            }

            @Override
            public void onPrepare(int taskId, Object param) {
            }

            @Override
            public void onCancel(int taskId) {
            }
        });
        // Queued on the same serial executor as the other requests in this class.
        task.execute();
    }

    /**
     * Retrieves the user's mobile number using the provided mobile token.
     *
     * @param mobileToken The mobile token used for retrieval.
     * @param listener The callback listener for receiving the response.
     */
    public static void getMobileByToken(String mobileToken, RequestListener<String> listener) {
        // Unlike the login calls, the token is sent as a plain field, with no sign, time or
        // encryption.
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new BackgroundTask.TaskCallback() {
            @Override
            public Object runInBackground(int taskId, Object param) {
                try {
                    Map<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("mobile_token", mobileToken);

                    // Posted to oneClickLoginPath, while oneKeyLogin uses mobileClickLoginPath.
                    return NetworkClient.postRequest(ApiEndpoints.baseUrl + ApiEndpoints.oneClickLoginPath, paramsMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onResult(int taskId, Object result) {
                Logger.getInstance("NET").error("onTaskResult: " + result);
                try {
                    // An empty reply parses to null, so the next line throws and the catch reports
                    // an error.
                    JsonObject responseJson = new Gson().fromJson(result.toString(), JsonObject.class);
                    // A missing "code" or "data.mobile" field throws inside the try, and the catch
                    // reports it to the listener as an error.
                    if (responseJson.get("code").getAsInt() == 1) {
                        // For a reply with code 1 and data holding mobile x, the listener receives
                        // the string x.
                        listener.onSuccess(responseJson.getAsJsonObject("data").get("mobile").getAsString());
                    } else {
                        // Any other code gives a fixed failure text; the server's own message is
                        // not read.
                        listener.error("一键登录失败");
                    }
                } catch (Exception e) {
                    listener.error("网络错误");
                    Logger.getInstance("NET").error("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onProgress(int taskId, Object... progress) {
                Logger.getInstance("NET").error("onTaskProgress: " + progress);
            }

            @Override
            public void onPrepare(int taskId, Object param) {
                Logger.getInstance("NET").error("onTaskPrepare: " + param);
            }

            @Override
            public void onCancel(int taskId) {
            }
        });
        task.execute();
    }

    /**
     * Requests data for the current token and returns the raw JSON response.
     *
     * @param listener The callback listener for receiving the response.
     */
    public static void fetchUserInfo(RequestListener<JsonObject> listener) {
        // Sends the channelTag value under the token key, together with member_id and appid, as
        // plain unsigned fields.
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new BackgroundTask.TaskCallback() {
            @Override
            public Object runInBackground(int taskId, Object param) {
                try {
                    Map<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("token", AppConstants.channelTag);
                    paramsMap.put("member_id", AppConstants.memberId);
                    paramsMap.put("appid", AppConstants.appId);

                    // Posted to redPointPath; onResult hands the reply over without interpreting
                    // it.
                    return NetworkClient.postRequest(ApiEndpoints.baseUrl + ApiEndpoints.redPointPath, paramsMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onResult(int taskId, Object result) {
                Logger.getInstance("NET").error("onTaskResult: " + result);
                try {
                    // There is no code check, so any reply that parses is passed to onSuccess,
                    // server error replies included. An empty string from a failed request parses
                    // to null and arrives as onSuccess(null).
                    JsonObject responseJson = new Gson().fromJson(result.toString(), JsonObject.class);
                    listener.onSuccess(responseJson);
                } catch (Exception e) {
                    // As in loginByUid, parse failures here reach the listener as an error.
                    listener.error("网络错误");
                    Logger.getInstance("NET").error("解析异常11: " + e.getMessage());
                }
            }

            @Override
            public void onProgress(int taskId, Object... progress) {
                Logger.getInstance("NET").error("onTaskProgress: " + progress);
            }

            @Override
            public void onPrepare(int taskId, Object param) {
                Logger.getInstance("NET").error("onTaskPrepare: " + param);
            }

            @Override
            public void onCancel(int taskId) {
            }
        });
        task.execute();
    }

    /**
     * Logs in a user via their phone number and a verification code.
     *
     * @param phone The user's phone number.
     * @param code The verification code sent to the user's phone.
     * @param sessionId The session id of the verification code.
     * @param listener The callback listener for receiving the response.
     */
    public static void loginByPhoneCode(String phone, String code, String sessionId, RequestListener<LoginBean.Data> listener) {
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new BackgroundTask.TaskCallback() {
            @Override
            public Object runInBackground(int taskId, Object param) {
                try {
                    Map<String, Object> parameters = new HashMap<>();
                    // One timestamp is read once and placed in the time field.
                    String currentTime = CryptoUtil.currentTimestamp();

                    parameters.put("phone", phone);
                    parameters.put("code", code);
                    parameters.put("sessionid", sessionId);
                    parameters.put("member_id", AppConstants.memberId);
                    parameters.put("channel_996", AppConstants.channel);
                    parameters.put("time", currentTime);
                    parameters.put("appid", AppConstants.appId);
                    // signParams joins phone, sessionId, code, appid and member_id in that order,
                    // then the current time.
                    parameters.put("sign", CryptoUtil.signParams(phone, sessionId, code, AppConstants.appId, AppConstants.memberId));

                    // Serialized and encrypted into the value field, like the other login calls.
                    String jsonPayload = new Gson().toJson(parameters);
                    String encryptedPayload = CryptoUtil.aesEncrypt(jsonPayload);

                    Map<String, Object> requestBody = new HashMap<>();
                    requestBody.put("value", encryptedPayload);

                    // Posted to mobileLoginPath.
                    return NetworkClient.postRequest(ApiEndpoints.baseUrl + ApiEndpoints.mobileLoginPath, requestBody);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onResult(int taskId, Object result) {
                Logger.getInstance("NET").error("onTaskResult: " + result);
                try {
                    LoginBean loginBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    // Code 1 is success; the registration event is reported only when the data's
                    // register flag is true.
                    if (loginBean.getCode() == 1) {
                        listener.onSuccess(loginBean.getData());
                        if (loginBean.getData().register) {
                            GameReportHelper.onEventRegister("sdkPhone", true);
                            Logger.getInstance("JuLiang").error("juliang - 6.上报行为日数据 - 注册 - GameReportHelper.onEventRegister(\"sdkPhone\", true);");
                        }
                    } else if (loginBean.getCode() == 100) {
                        // Code 100 is also treated as success, and on this branch the registration
                        // event is always reported without reading the register flag. getData() is
                        // not dereferenced here, so null data still reaches onSuccess.
                        listener.onSuccess(loginBean.getData());
                        GameReportHelper.onEventRegister("sdkPhone", true);
                        Logger.getInstance("JuLiang").error("juliang - 6.上报行为日数据 - 注册 - GameReportHelper.onEventRegister(\"sdkPhone\", true);");
                    } else {
                        // Every other code forwards the server message to error.
                        listener.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("网络错误");
                    Logger.getInstance("NET").error("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onProgress(int taskId, Object... progress) {
                Logger.getInstance("NET").error("onTaskProgress: " + progress);
            }

            @Override
            public void onPrepare(int taskId, Object param) {
                Logger.getInstance("NET").error("onTaskPrepare: " + param);
            }

            @Override
            public void onCancel(int taskId) {
            }
        });
        task.execute();
    }

    /**
     * Registers a new user with a username and password.
     *
     * @param username The desired username.
     * @param password The user's password.
     * @param listener The callback listener for receiving the response.
     */
    public static void registerByPassword(String username, String password, RequestListener<LoginBean.Data> listener) {
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new BackgroundTask.TaskCallback() {
            @Override
            public Object runInBackground(int taskId, Object param) {
                try {
                    Map<String, Object> parameters = new HashMap<>();
                    String currentTime = CryptoUtil.currentTimestamp();

                    // repasswd and passwd both come from the single password argument, so the
                    // confirmation field always matches.
                    parameters.put("repasswd", password);
                    parameters.put("user_name", username);
                    parameters.put("passwd", password);
                    parameters.put("time", currentTime);
                    parameters.put("appid", AppConstants.appId);
                    parameters.put("member_id", AppConstants.memberId);
                    parameters.put("channel_996", AppConstants.channel);
                    // The password fills both the second and third slots of signParams, where the
                    // phone request passes sessionId and code.
                    parameters.put("sign", CryptoUtil.signParams(username, password, password, AppConstants.appId, AppConstants.memberId));

                    // The payload is encrypted and wrapped exactly as in the login calls.
                    String jsonPayload = new Gson().toJson(parameters);
                    String encryptedPayload = CryptoUtil.aesEncrypt(jsonPayload);

                    Map<String, Object> requestBody = new HashMap<>();
                    requestBody.put("value", encryptedPayload);

                    // Posted to registerPath.
                    return NetworkClient.postRequest(ApiEndpoints.baseUrl + ApiEndpoints.registerPath, requestBody);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onResult(int taskId, Object result) {
                Logger.getInstance("NET").error("onTaskResult: " + result);
                try {
                    LoginBean loginBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    // Only code 1 is success here; unlike loginByPhoneCode, no registration event
                    // is reported and code 100 goes to error.
                    if (loginBean.getCode() == 1) {
                        listener.onSuccess(loginBean.getData());
                    } else {
                        listener.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("网络错误");
                    Logger.getInstance("NET").error("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onProgress(int taskId, Object... progress) {
                Logger.getInstance("NET").error("onTaskProgress: " + progress);
            }

            @Override
            public void onPrepare(int taskId, Object param) {
                Logger.getInstance("NET").error("onTaskPrepare: " + param);
            }

            @Override
            public void onCancel(int taskId) {
            }
        });
        task.execute();
    }

    /**
     * Fetches the code information from the server.
     *
     * @param listener The callback listener for receiving the response.
     */
    public static void fetchCodeInfo(RequestListener<Code> listener) {
        // Sends the same three fields as fetchUserInfo, but to heartbeatPath, and maps the reply
        // onto a Code bean.
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new BackgroundTask.TaskCallback() {
            @Override
            public Object runInBackground(int taskId, Object param) {
                try {
                    Map<String, Object> parameters = new HashMap<>();
                    parameters.put("token", AppConstants.channelTag);
                    parameters.put("member_id", AppConstants.memberId);
                    parameters.put("appid", AppConstants.appId);

                    return NetworkClient.postRequest(ApiEndpoints.baseUrl + ApiEndpoints.heartbeatPath, parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onResult(int taskId, Object result) {
                Logger.getInstance("NET").error("onTaskResult: " + result);
                try {
                    // As in fetchUserInfo, the code field is not checked and an empty reply
                    // reaches onSuccess as null, so callers must inspect the bean themselves.
                    Code codeBean = new Gson().fromJson(result.toString(), Code.class);
                    listener.onSuccess(codeBean);
                } catch (Exception e) {
                    listener.error("网络错误");
                    Logger.getInstance("NET").error("解析异常10: " + e.getMessage());
                }
            }

            @Override
            public void onProgress(int taskId, Object... progress) {
                Logger.getInstance("NET").error("onTaskProgress: " + progress);
            }

            @Override
            public void onPrepare(int taskId, Object param) {
                Logger.getInstance("NET").error("onTaskPrepare: " + param);
            }

            @Override
            public void onCancel(int taskId) {
            }
        });
        task.execute();
    }


    /**
     * Logs in the user with their username and password.
     *
     * @param username The user's username.
     * @param password The user's password.
     * @param listener The callback listener for receiving the response.
     */
    public static void loginByPassword(String username, String password, RequestListener<LoginBean.Data> listener) {
        // Sends the same user_name and passwd fields as registerByPassword, but without repasswd
        // or channel_996, and to loginPath.
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new BackgroundTask.TaskCallback() {
            @Override
            public Object runInBackground(int taskId, Object param) {
                try {
                    Map<String, Object> parameters = new HashMap<>();
                    String currentTime = CryptoUtil.currentTimestamp();

                    parameters.put("user_name", username);
                    parameters.put("passwd", password);
                    parameters.put("time", currentTime);
                    parameters.put("appid", AppConstants.appId);
                    parameters.put("member_id", AppConstants.memberId);
                    // signParams covers username, password and appid, then the current time;
                    // member_id is sent but left out of the sign.
                    parameters.put("sign", CryptoUtil.signParams(username, password, AppConstants.appId));

                    // Encrypted into the single value field, as in the other login calls.
                    String jsonPayload = new Gson().toJson(parameters);
                    String encryptedPayload = CryptoUtil.aesEncrypt(jsonPayload);

                    Map<String, Object> requestBody = new HashMap<>();
                    requestBody.put("value", encryptedPayload);

                    return NetworkClient.postRequest(ApiEndpoints.baseUrl + ApiEndpoints.loginPath, requestBody);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onResult(int taskId, Object result) {
                Logger.getInstance("NET").error("onTaskResult: " + result);
                try {
                    LoginBean loginBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    // Same reply handling as loginByUid: code 1 yields the data, and any other
                    // code yields the server message.
                    if (loginBean.getCode() == 1) {
                        listener.onSuccess(loginBean.getData());
                    } else {
                        listener.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("网络错误");
                    Logger.getInstance("NET").error("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onProgress(int taskId, Object... progress) {
                Logger.getInstance("NET").error("onTaskProgress: " + progress);
            }

            @Override
            public void onPrepare(int taskId, Object param) {
                Logger.getInstance("NET").error("onTaskPrepare: " + param);
            }

            @Override
            public void onCancel(int taskId) {
            }
        });
        task.execute();
    }

    /**
     * Fetches the member's data using their member ID.
     *
     * @param listener The callback listener for receiving the response.
     */
    public static void fetchMemberData(RequestListener<String> listener) {
        // Sends only member_id, unencrypted and unsigned, to usernamePath.
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new BackgroundTask.TaskCallback() {
            @Override
            public Object runInBackground(int taskId, Object param) {
                try {
                    Map<String, Object> parameters = new HashMap<>();
                    parameters.put("member_id", AppConstants.memberId);

                    return NetworkClient.postRequest(ApiEndpoints.baseUrl + ApiEndpoints.usernamePath, parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onResult(int taskId, Object result) {
                Logger.getInstance("NET").error("onTaskResult: " + result);
                try {
                    // Parsed into the same Code bean as fetchCodeInfo, but here the code is
                    // checked: 1 passes getData() and any other value passes getMessage(). An
                    // empty reply parses to null and ends in the catch.
                    Code codeBean = new Gson().fromJson(result.toString(), Code.class);
                    if (codeBean.getCode() == 1) {
                        listener.onSuccess(codeBean.getData());
                    } else {
                        listener.error(codeBean.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("网络错误");
                    Logger.getInstance("NET").error("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onProgress(int taskId, Object... progress) {
                Logger.getInstance("NET").error("onTaskProgress: " + progress);
            }

            @Override
            public void onPrepare(int taskId, Object param) {
                Logger.getInstance("NET").error("onTaskPrepare: " + param);
            }

            @Override
            public void onCancel(int taskId) {
            }
        });
        task.execute();
    }
}
