/*
 * Fetches the news list and a single news item from the backend. Each method builds a
 * BackgroundTask whose callback posts form parameters in runInBackground and hands the response to
 * onResult. onResult parses the response with Gson and routes it by its code field: 1 goes to
 * listener.onSuccess, 100 ends the session, and any other code sends the server message to
 * listener.error.
 */
package org.cocos2dx.lib;

import com.bq4.sdk2.beans.NoticeBean;
import com.bq4.sdk2.beans.NoticeInfoBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.Gson;

import java.util.HashMap;

public class NoticeApi {

    /**
     * 获取资讯列表
     * @param page 页数
     * @param listener 数据回调
     */
    public static void loadNoticeList(int page, RequestListener<NoticeBean> listener){
        // A fresh task is built per call, and the callback captures page and listener, so
        // concurrent loads keep their own arguments.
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
                    // The page number goes out under "p" exactly as given; no bound check is made,
                    // so 0 or negative values reach the server unchanged.
                    params.put("p",page);
                    params.put("appid",AppConstants.appId);
                    // The "token" key is filled from AppConstants.channelTag rather than from
                    // AppConstants.smallList as the payment calls do.
                    params.put("token",AppConstants.channelTag);
                    return NetworkClient.postRequest(ApiEndpoints.baseUrl + ApiEndpoints.newsPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning "" keeps failures on one path. Gson turns an empty string into
                    // null, so getCode in onResult throws inside its try and the listener gets the
                    // generic error.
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
                    // If the task hands over a null result, toString throws here and the call ends
                    // in the same catch.
                    NoticeBean noticeBean = gson.fromJson(result.toString(), NoticeBean.class);
                    if (noticeBean.getCode()==1) {
                        listener.onSuccess(noticeBean);
                    } else if (noticeBean.getCode() == 100) {
                        // Code 100 is treated as an ended session. A registered logout listener
                        // decides what happens next; without one, local data is cleared and the
                        // process exits, so the listener is never called.
                        if (KyzhLib.logoutListener != null) {
                            KyzhLib.logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(noticeBean.getMessage());
                    }
                } catch (Exception e) {
                    Logger.getInstance("NET").error("解析异常: " + e.getMessage());
                    // Every parse or callback failure collapses to this one message. That includes
                    // an exception thrown by listener.onSuccess or listener.error itself, since
                    // both calls sit inside the try.
                    listener.error("网络错误");
                }
            }

            @Override
            public void onCancel(int taskId) {

            }
        });
        // Nothing is requested until execute runs the task.
        backgroundAsyncTask.execute();
    }


    /**
     * 获取资讯详情
     * @param id 资讯id
     * @param listener 数据回调
     */
    public static void loadNoticeInfo(String id, RequestListener<NoticeInfoBean.Data> listener){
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
                    // The id is sent as given; a null id still goes into the map.
                    params.put("id",id);
                    params.put("appid",AppConstants.appId);
                    params.put("token",AppConstants.channelTag);
                    return NetworkClient.postRequest(ApiEndpoints.baseUrl + ApiEndpoints.newsInfoPath, params);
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
                    NoticeInfoBean noticeBean = gson.fromJson(result.toString(), NoticeInfoBean.class);
                    if (noticeBean.getCode()==1) {
                        // Only the data part reaches the listener, unlike loadNoticeList, which
                        // hands over the whole bean.
                        listener.onSuccess(noticeBean.getData());
                    } else if (noticeBean.getCode() == 100) {
                        if (KyzhLib.logoutListener != null) {
                            KyzhLib.logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(noticeBean.getMessage());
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
        // As with the list call, the request starts only when execute is called.
        backgroundAsyncTask.execute();
    }






}
