/*
 * Receives a notification whenever ShakeDetector recognises a shake.
 */
package org.cocos2dx.lib;

public interface ShakeCallback {
     /**
     * 监听 摇一摇
     */
    public void onShake();
}
