package com.bq4.sdk2.utils.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件总线：post 的事件交给每个已注册对象中参数能接收它的 @KyzhSubscribe 方法，
 * 在该方法的 ThreadMode 指定的线程上执行（POST：发送线程，同步执行）。
 */
public class EventBus {
    private static EventBus instance;

    /**
     * Each entry is {subscriber, method, threadMode}, one per annotated one-argument method.
     */
    private final List<Object[]> subscriptions = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public synchronized void register(Object subscriber) {
        // Registering twice is a no-op, so a subscriber never gets one event twice.
        if (isRegistered(subscriber)) {
            return;
        }
        for (Method method : subscriber.getClass().getMethods()) {
            KyzhSubscribe subscribe = method.getAnnotation(KyzhSubscribe.class);
            // getMethods lists only public methods, so a non-public @KyzhSubscribe method is never
            // called.
            if (subscribe != null && method.getParameterTypes().length == 1) {
                subscriptions.add(new Object[]{subscriber, method, subscribe.threadMode()});
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        // Walks backwards so removals do not shift entries not yet checked.
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i)[0] == subscriber) {
                subscriptions.remove(i);
            }
        }
    }

    public void post(Object event) {
        List<Object[]> targets;
        synchronized (this) {
            // Copied under the lock so subscribers can register or unregister during delivery
            // without a ConcurrentModificationException.
            targets = new ArrayList<>(subscriptions);
        }
        for (Object[] subscription : targets) {
            Method method = (Method) subscription[1];
            // Null events are never delivered. Matching is by parameter type, so an Object
            // parameter receives every event.
            if (event != null && method.getParameterTypes()[0].isInstance(event)) {
                deliver(subscription[0], method, (ThreadMode) subscription[2], event);
            }
        }
    }

    private synchronized boolean isRegistered(Object subscriber) {
        for (Object[] subscription : subscriptions) {
            if (subscription[0] == subscriber) {
                return true;
            }
        }
        return false;
    }

    private void deliver(final Object subscriber, final Method method, ThreadMode mode, final Object event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    method.invoke(subscriber, event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // When already on the wanted thread, the call runs at once and synchronously.
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        if (mode == ThreadMode.Main && !onMain) {
            mainHandler.post(call);
        } else if (mode == ThreadMode.BACKGROUND && onMain) {
            background.execute(call);
        } else {
            call.run();
        }
    }
}
