/*
 * Parameterless callback that signals an event without carrying any data.
 */
package com.bq4.sdk2.listener;

public interface EmptyListener {
    void notice();
}
