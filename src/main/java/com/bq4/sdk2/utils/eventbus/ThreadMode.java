/*
 * Lists the three thread modes that a KyzhSubscribe method can declare.
 */
package com.bq4.sdk2.utils.eventbus;

/**
 * 订阅方法线程模式
 */

public enum ThreadMode {
    Main,
    POST,
    BACKGROUND
}
