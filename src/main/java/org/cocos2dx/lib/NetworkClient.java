/*
 * Carries the SDK's HTTP traffic. Blocking POST and GET helpers return the response body as a
 * string, share a form/query encoder, and report failures by returning the exception text. A file
 * downloader runs on its own thread and reports progress through a Handler.Callback. POST requests
 * add two headers built from global AppConstants state, can skip the system proxy when the remote
 * config asks, and have host names in the response rewritten once ServerConfig has loaded.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bq4.sdk2.beans.AppConfig;
import com.bq4.sdk2.beans.AppConfig2;
import com.bq4.sdk2.beans.Config;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 统一的网络请求管理类
 * 封装了 GET 和 POST 请求，以及文件下载功能
 */
public class NetworkClient {

    public static final String TAG = "b0";
    public static final Gson gson = new Gson();
    public static AppConfig appConfig;
    /**
     * Builds the appversion header in one of three ways. Before any config exists it returns a
     * default AppConfig2 as JSON. When the config's yinsi flag is 1 it returns a fixed refusal
     * string. Otherwise it returns the lazily created shared AppConfig as JSON.
     */
    public static String getAppConfigJson() {
        if(AppConstants.configData == null)
            return gson.toJson(new AppConfig2());

        if(AppConstants.configData.getYinsi()==1)
            return "gamesdk: Insufficient permissions";

        if(appConfig==null)
            appConfig = new AppConfig();
        return gson.toJson(appConfig);
    }

    /**
     * Builds the gameParam header: appId, appKey and appSecret are joined with commas, encrypted
     * by CryptoUtil.aesEncrypt, and then serialized by Gson as a quoted JSON string.
     */
    public static String getGameParamJson() {

        if(TextUtils.isEmpty(AppConstants.appId)){
            return "gamesdk:This parameter was not obtained1 !!";
        }

        String appParam=AppConstants.appId+","+AppConstants.appKey+","+AppConstants.appSecret;

        String ciphertext = CryptoUtil.aesEncrypt(appParam);
        return gson.toJson(ciphertext);
    }

    /**
     * 创建 SSL 套接字工厂（使用系统默认的证书校验）
     *
     * @return SSLSocketFactory，失败时返回 null
     */
    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults, so server
            // certificates are checked as usual.
            sc.init(null, null, new SecureRandom());
            return sc.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 《全局 POST 请求》发送 POST 请求
     *
     * @param actionUrl API 地址
     * @param paramsMap 请求参数
     * @return 响应结果字符串
     */
    public static String postRequest(String actionUrl, Map<String, Object> paramsMap) {

        Logger.getInstance(TAG).debug("请求地址："+actionUrl);

        StringBuilder response = new StringBuilder();
        // 设置全局 SSL 工厂（用于 HTTPS 请求）
        HttpsURLConnection.setDefaultSSLSocketFactory(createSslSocketFactory());
        try {
            // URL
            URL url = new URL(actionUrl);
            HttpURLConnection urlConn;
            // 创建连接
            if(AppConstants.configData!=null && AppConstants.configData.getSetProxy()!=0) {
                Logger.getInstance(TAG).info("禁止代理抓包");
                urlConn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            }else {
                Logger.getInstance(TAG).info("可以代理抓包");
                urlConn = (HttpURLConnection) url.openConnection();
            }
            urlConn.setRequestMethod("POST");
            // Read and connect timeouts are 20 seconds here, against 5 seconds in getRequest.
            urlConn.setReadTimeout(20 * 1000);
            urlConn.setConnectTimeout(20 * 1000);
            urlConn.setDoOutput(true);
            urlConn.setInstanceFollowRedirects(true);
            urlConn.setUseCaches(false);

            urlConn.setRequestProperty("Connection", "Keep-Alive");

            urlConn.setRequestProperty("Charset", "UTF-8");
            // Both custom headers are rebuilt on every call from the current global state.
            urlConn.setRequestProperty("appversion", getAppConfigJson());
            urlConn.setRequestProperty("gameParam", getGameParamJson());
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConn.setRequestProperty("accept", "application/json");

            //POST请求
            String postParams = buildQueryString(paramsMap, true);

            Logger.getInstance(TAG).debug("请求参数："+postParams);

            // The body is written only when parameters exist; a null or empty map sends a POST
            // with no body.
            if (null != postParams && !TextUtils.isEmpty(postParams)) {

                // Content-Length and the written bytes both come from getBytes() with the default
                // charset, so the two always agree.
                urlConn.setRequestProperty("Content-Length", String.valueOf(postParams.getBytes().length));

                OutputStream out = urlConn.getOutputStream();
                out.write(postParams.getBytes());
                out.flush();
                out.close();
            }

            //读取响应
            if (urlConn.getResponseCode() == 200) {
                String lines;
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                while ((lines = reader.readLine()) != null) {
                    response.append(lines);
                }
                reader.close();
            }
            urlConn.disconnect();

        } catch (Exception e) {
            // A failure returns the exception's toString(), such as
            // "java.net.SocketTimeoutException: ...", in place of a response body.
            return e.toString();
        }
        String result=response.toString();

        if(ServerConfig.configLoaded) {
            // The api placeholder host maps to apiHost, while both the web and www placeholders
            // map to wwwHost.
            result=result.replace("api.gamesdk.example",ApiEndpoints.apiHost).replace("web.gamesdk.example",ApiEndpoints.wwwHost).replace("www.gamesdk.example",ApiEndpoints.wwwHost);
            Logger.getInstance(TAG).wtf("响应（替换 api.gamesdk.example -> "+ApiEndpoints.apiHost+"）："+result);
        }

        return result;
    }

    /**
     * This is the GET counterpart of postRequest: the encoded parameters are appended to
     * actionUrl, the system proxy and SSL defaults are used, there are no custom headers and no
     * host rewriting, and timeouts are 5 seconds.
     */
    public static String getRequest(String actionUrl, Map<String, Object> paramsMap) {
        StringBuilder response = new StringBuilder();
        try {
            String requestUrl = actionUrl+buildQueryString(paramsMap, false);
            // 创建连接
            URL url = new URL(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);

            //读取响应
            if (connection.getResponseCode() == 200) {
                String lines;
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((lines = reader.readLine()) != null) {
                    response.append(lines);
                }
                reader.close();
            }
            connection.disconnect();
        } catch (Exception e) {
            return e.toString();
        }
        return response.toString();
    }

    /**
     * Joins URL-encoded key=value pairs with "&" in the map's iteration order, and adds a leading
     * "?" only for GET. A null map gives "", and a null value throws NullPointerException at
     * toString(), which the calling request method catches.
     */
    public static String buildQueryString(Map<String, Object> paramsMap, Boolean isPost) throws UnsupportedEncodingException {
        StringBuilder tempParams = new StringBuilder();
        boolean isFirst = true;
        if (paramsMap != null) {
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                    if (!isPost)
                        tempParams.append("?");
                } else {
                    tempParams.append("&");
                }
                tempParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                tempParams.append("=");
                tempParams.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
            }
        }
        return tempParams.toString();
    }

    /**
     * Streams urlstr into localFile on a new thread, and callback.handleMessage runs on that
     * worker thread. The what field means 0 for failure, 1 for progress with a percentage in arg1,
     * and 2 for completion.
     */
    public static void downloadFile(final String urlstr, final String localFile, final Handler.Callback callback) {
        new Thread(() -> {
            try {
                HttpURLConnection connection;
                URL url = new URL(urlstr);
                connection = (HttpURLConnection) url.openConnection();
                int responseCode = connection.getResponseCode();
                // A non-200 status reports failure before localFile is created.
                if (responseCode != 200) {
                    Message msg = new Message();
                    msg.what = 0;
                    callback.handleMessage(msg);
                    return;
                }

                // getContentLength returns -1 when the server sends no length, and in that case
                // the progress values come out negative.
                int length = connection.getContentLength();// 获取文件大小
                InputStream is = connection.getInputStream();

                OutputStream os = new FileOutputStream(localFile);
                int len = -1;
                int downLen = 0;
                byte[] buf = new byte[1024];

                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                    downLen += len;
                    Message msg = new Message();
                    msg.what = 1;
                    // The float arithmetic keeps downLen * 100 from overflowing int on large
                    // files; for example, 1024 of 2048 bytes gives arg1 = 50.
                    msg.arg1 = (int) (((float) downLen * 100) / (float) length);
                    callback.handleMessage(msg);
                }
                os.flush();
                is.close();
                os.close();

                Message msg = new Message();
                msg.what = 2;
                callback.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = 0;
                callback.handleMessage(msg);
            }
        }).start();
    }

    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // 不处理，信任所有客户端证书
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // 不处理，信任所有服务器证书
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];  // 返回空数组
        }
    }
}
