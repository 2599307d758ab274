/*
 * Generic callback: onSuccess receives data of type T, and failures use the inherited
 * error(message).
 */
package com.bq4.sdk2.listener;

public interface RequestListener<T> extends BaseListener {
	void onSuccess(T data);
}
