/*
 * Splash screen that shows the SDK's game agreement dialog as soon as it is created, and waits for
 * the result through an InitListener. On success it opens NirvanaPlayerActivity and closes itself.
 * On error it only logs, so the player stays on this screen.
 */
package com.pellalix.channelsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.InitListener;
import com.pellalix.unity.NirvanaPlayerActivity;

public class SdkSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("YY", "sdk_show_splash");
        KyzhLib.showGamePactDialog(this, new InitListener() {
            @Override
            public void success() {

                Log.i("YY", "sdk_show_splash:success");
                startMain();
            }

            @Override
            public void error() {
                Log.i("YY", "sdk_show_splash:fail");
            }
        });


    }

    private void startMain() {
        startActivity(new Intent(this, NirvanaPlayerActivity.class));
        // Finishing the splash removes it from the back stack, so pressing Back in the game does
        // not return here.
        finish();
    }
}
