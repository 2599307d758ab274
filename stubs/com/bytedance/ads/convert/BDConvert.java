package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

/**
 * Stand-in for ByteDance's ads conversion SDK, not available here: it reports nothing and only
 * keeps the AppLog it is started with.
 */
public class BDConvert {

    private static final BDConvert INSTANCE = new BDConvert();

    private AppLog appLog;

    private BDConvert() {
    }

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
        this.appLog = appLog;
    }
}
