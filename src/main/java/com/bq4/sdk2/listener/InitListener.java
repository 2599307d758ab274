/*
 * Success and error callbacks that both take no arguments, so a failure carries no message.
 */
package com.bq4.sdk2.listener;

public interface InitListener {
    void success();
    void error();
}
