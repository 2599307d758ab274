/*
 * No-argument success callback; failure messages arrive through the inherited error(message).
 */
package com.bq4.sdk2.listener;

public interface LogoutListener extends BaseListener {
    void success();
}
