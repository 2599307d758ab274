/*
 * No-argument success callback plus inherited error(message), the same shape as LogoutListener.
 */
package com.bq4.sdk2.listener;

public interface NoticeListener extends BaseListener {
    void success();
}
