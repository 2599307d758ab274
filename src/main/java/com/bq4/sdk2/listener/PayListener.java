/*
 * Success receives an order id string and error receives a message; it does not extend
 * BaseListener.
 */
package com.bq4.sdk2.listener;

public interface PayListener {
    void success(String orderId);
    void error(String message);
}
