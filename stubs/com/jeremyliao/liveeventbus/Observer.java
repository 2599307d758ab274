package com.jeremyliao.liveeventbus;

/**
 * Part of the stand-in for LiveEventBus (not available here): receives each value posted to the
 * channel it observes, on the main thread.
 */
public interface Observer {

    void onChanged(Object value);
}
