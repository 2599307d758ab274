/*
 * Shared failure callback carrying a message; several listeners in this package extend it.
 */
package com.bq4.sdk2.listener;

public interface BaseListener {
    void error(String message);
}
