/*
 * No-argument success and a message-carrying error, declared directly rather than inherited from
 * BaseListener.
 */
package com.bq4.sdk2.listener;

public interface PushRoleInfoListener {
    void success();
    void error(String message);
}
