/*
 * Initializes the KyzhSdk with the application context when the app process creates its
 * Application object.
 */
package com.pellalix.channelsdk;

import android.app.Application;

import com.bq4.sdk2.init.KyzhSdk;

public class SdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        KyzhSdk.init(this);
    }
}
