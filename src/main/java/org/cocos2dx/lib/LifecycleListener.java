/*
 * Callback contract for start, stop and destroy lifecycle events.
 */
package org.cocos2dx.lib;

public interface LifecycleListener {
    void onStart();
    void onStop();
    void onDestroy();
}
