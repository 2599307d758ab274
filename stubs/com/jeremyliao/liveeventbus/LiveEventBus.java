package com.jeremyliao.liveeventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for LiveEventBus (not available here): an in-process bus. get(key) keeps one channel
 * per key; a value posted to a channel reaches each of its observers on the main thread.
 */
public final class LiveEventBus {

    private static final Map<String, Channel> CHANNELS = new HashMap<>();

    private LiveEventBus() {
    }

    public static synchronized Channel get(String key) {
        Channel channel = CHANNELS.get(key);
        if (channel == null) {
            channel = new Channel();
            CHANNELS.put(key, channel);
        }
        return channel;
    }

    public static final class Channel {
        private final List<Observer> observers = new CopyOnWriteArrayList<>();

        private Channel() {
        }

        public void observeForever(Observer observer) {
            observers.add(observer);
        }

        public void post(final Object value) {
            // Always queued, even on the main thread, where LiveEventBus delivers at once.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (Observer observer : observers) {
                        observer.onChanged(value);
                    }
                }
            });
        }
    }
}
