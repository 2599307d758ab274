/*
 * Single callback delivering a boxed Boolean result, which the type allows to be null.
 */
package com.bq4.sdk2.listener;

public interface BooleanListener {
    void result(Boolean res);
}
