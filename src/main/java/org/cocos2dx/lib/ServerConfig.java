/*
 * Sets up the server endpoints and fetches the SDK config. initServer either fills fixed hosts and
 * the game package at once, or asks an auth server in the background for the package and base URL;
 * either way it reports through the BooleanListener. loadConfig posts to whatever
 * ApiEndpoints.baseUrl initServer left, so it belongs after that call, and passes the parsed
 * Config.Data or an error message to the RequestListener.
 */
package org.cocos2dx.lib;

import com.bq4.sdk2.beans.Author;
import com.bq4.sdk2.beans.Config;
import com.bq4.sdk2.listener.BooleanListener;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.Gson;

import java.util.HashMap;

public class ServerConfig {

    /**
     * While this is true, initServer makes no network request.
     */
    public static boolean useDefaultConfig = true;

    public static boolean configLoaded = false;

    public static void initServer(BooleanListener listener) {
        if (useDefaultConfig) {
            ApiEndpoints.apiHost = "api.gamesdk.example";
            ApiEndpoints.wwwHost = "www.gamesdk.example";
            // The system property points the SDK at another server, such as a local stand-in.
            ApiEndpoints.baseUrl = System.getProperty("sdk.api.baseUrl", "https://" + ApiEndpoints.apiHost);
            AppConstants.gamePackage = "com.bq4.app";
            // On this branch the listener is called synchronously, before initServer returns; the
            // other branch calls it later from the task callback.
            listener.result(true);
        } else {
            BackgroundTask task = new BackgroundTask();
            task.setCallback(new BackgroundTask.TaskCallback() {
                @Override
                public void onPrepare(int taskId, Object arg) {
                    Logger.getInstance("NET").error("onTaskPrepare:getUrl " + arg);
                }

                @Override
                public void onResult(int taskId, Object result) {
                    try {
                        // Any exception while parsing or reading the reply, including one from a
                        // null result, is caught and reported as false, so baseUrl is left
                        // unchanged.
                        Author author = new Gson().fromJson(result.toString(), Author.class);
                        AppConstants.gamePackage = author.app_android;
                        ApiEndpoints.baseUrl = author.url;
                        listener.result(true);
                    } catch (Exception e) {
                        listener.result(false);
                    }
                }

                @Override
                public Object runInBackground(int taskId, Object arg) {
                    try {
                        HashMap<String, Object> params = new HashMap<>();
                        // The channel extra info and the member id are posted; the raw response
                        // string becomes the result handed to onResult.
                        params.put("author", AppConstants.extraInfo);
                        params.put("member_id", AppConstants.memberId);
                        return NetworkClient.postRequest("https://db.authserver.example/api/login.php", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return "";
                }

                @Override
                public void onProgress(int taskId, Object... progress) {
                    Logger.getInstance("NET").error("onTaskProgress:getUrl " + progress);
                }

                @Override
                public void onCancel(int taskId) {
                    // Cancelling also reports false, as does each exit of onResult, so every way
                    // the task finishes reaches the listener.
                    listener.result(false);
                }
            });
            task.execute();
        }
    }

    public static void loadConfig(final RequestListener<Config.Data> requestListener) {
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new BackgroundTask.TaskCallback() {
            @Override
            public void onPrepare(int taskId, Object arg) {
                Logger.getInstance("NET").error("onTaskPrepare:GetConfig " + arg);
            }

            @Override
            public void onResult(int taskId, Object result) {
                try {
                    // Code 1 means success; any other code passes the server's message to error. A
                    // parse failure, or a null body that leaves bean null, becomes a "get config
                    // error" message.
                    Config bean = new Gson().fromJson((String) result, Config.class);
                    if (bean.getCode() == 1) {
                        requestListener.onSuccess(bean.getData());
                    } else {
                        requestListener.error(bean.getMessage());
                    }
                } catch (Exception e) {
                    requestListener.error("get config error: " + e.getMessage());
                }
            }

            @Override
            public Object runInBackground(int taskId, Object arg) {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    // The fixed ct and ac values are sent with the member and app ids on every
                    // config request.
                    params.put("ct", "sdk2023");
                    params.put("ac", "config");
                    params.put("member_id", AppConstants.memberId);
                    params.put("appid", AppConstants.appId);
                    return NetworkClient.postRequest(ApiEndpoints.baseUrl, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onProgress(int taskId, Object... progress) {
                Logger.getInstance("NET").error("onTaskProgress: " + progress);
            }

            // Nothing happens on cancel, so a cancelled config load never reaches requestListener.
            @Override
            public void onCancel(int taskId) {
            }
        });
        task.execute();
    }
}
