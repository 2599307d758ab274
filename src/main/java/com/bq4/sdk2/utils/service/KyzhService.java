package com.bq4.sdk2.utils.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bq4.sdk2.beans.Code;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.RequestListener;

import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.Logger;

/**
 * 心跳：每 tiao_time 秒上报一次，服务端结束会话（code 100）时退出登录
 */
public class KyzhService extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            AccountApi.fetchCodeInfo(new RequestListener<Code>() {
                @Override
                public void onSuccess(Code code) {
                    if (code.getCode() == 100) {
                        Logger.getInstance("heartbeat").error("会话已结束：" + code.getMessage());
                        KyzhLib.Kyzhlogout();
                    }
                }

                @Override
                public void error(String message) {
                    Logger.getInstance("heartbeat").error(message);
                }
            });
            // Rescheduled whether or not the request succeeds, so beats continue until the service
            // is destroyed. tiao_time is in seconds: 30 gives 30000 ms.
            handler.postDelayed(this, AppConstants.configData.getTiao_time() * 1000L);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps a repeated start from running two beats side by side.
        handler.removeCallbacks(beat);
        handler.postDelayed(beat, AppConstants.configData.getTiao_time() * 1000L);
        // Not restarted by the system after being killed; beats resume only on a new start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(beat);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
