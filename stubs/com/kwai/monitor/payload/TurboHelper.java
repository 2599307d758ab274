package com.kwai.monitor.payload;

import android.content.Context;

/**
 * Stand-in for Kwai's attribution channel reader, not available here: no Kwai channel is packed in
 * this APK, so there is none to read.
 */
public class TurboHelper {

    public static String getChannel(Context context) {
        return null;
    }
}
