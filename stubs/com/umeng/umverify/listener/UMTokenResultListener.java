package com.umeng.umverify.listener;

/**
 * Stand-in for Umeng's carrier one-key sign-in SDK (not available here): receives the JSON text
 * that UMVerifyHelper.getLoginToken answers with.
 */
public interface UMTokenResultListener {

    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
