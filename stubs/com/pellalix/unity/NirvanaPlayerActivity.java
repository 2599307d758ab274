package com.pellalix.unity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.AccountListener;
import com.bq4.sdk2.listener.InitListener;

/**
 * Stand-in for Unity's game player activity (the game itself is not available here): it does the
 * game's part of the SDK handshake, initialising the SDK and, once that succeeds, starting the
 * login, and logs what the SDK hands back.
 */
public class NirvanaPlayerActivity extends Activity {

    private static final String TAG = "Game";
    private static final String APP_ID = "1001";
    private static final String APP_KEY = "demo-app-key";
    private static final String APP_SECRET = "demo-app-secret";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KyzhLib.init(this, APP_ID, APP_KEY, APP_SECRET, true, true, new InitListener() {
            @Override
            public void success() {
                Log.i(TAG, "init success");
                KyzhLib.startLogin(new AccountListener() {
                    @Override
                    public void success(String token, String uid) {
                        Log.i(TAG, "login success: token=" + token + ", uid=" + uid);
                    }

                    @Override
                    public void error(String message) {
                        Log.e(TAG, "login failed: " + message);
                    }
                });
            }

            @Override
            public void error() {
                Log.e(TAG, "init failed");
            }
        });
    }
}
