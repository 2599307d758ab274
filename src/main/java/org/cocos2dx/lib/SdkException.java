/*
 * Declares a checked exception that carries an SDK error message and an optional cause.
 */
package org.cocos2dx.lib;

/**
 * Checked exception for SDK errors.
 */
public class SdkException extends Exception {

	public static final long serialVersionUID = 1L;

	public SdkException(String message) {
		super(message);
	}

	public SdkException(String message, Throwable cause) {
		super(message, cause);
	}
}
