package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Stand-in for ByteDance's Hume channel reader, not available here: no Hume channel is packed in
 * this APK, so there is none to read.
 */
public class HumeSDK {

    public static String getChannel(Context context) {
        return null;
    }
}
