/*
 * Success receives a username and token, like AccountListener; errors arrive through the inherited
 * error(message).
 */
package com.bq4.sdk2.listener;

public interface SwitchAccountListener extends BaseListener {
    void success(String username,String token);
}
