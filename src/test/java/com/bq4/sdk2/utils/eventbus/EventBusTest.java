package com.bq4.sdk2.utils.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    public static class Subscriber {
        final List<String> texts = new ArrayList<>();
        final List<Integer> numbers = new ArrayList<>();
        Thread mainThread;
        Thread backgroundThread;
        final CountDownLatch background = new CountDownLatch(1);

        /**
         * With no thread mode, delivery happens on the posting thread before post returns, so the
         * asserts need no idling.
         */
        @KyzhSubscribe
        public void onText(String text) {
            texts.add(text);
        }

        @KyzhSubscribe
        public void onNumber(Integer number) {
            numbers.add(number);
        }

        @KyzhSubscribe(threadMode = ThreadMode.Main)
        public void onMain(Long value) {
            mainThread = Thread.currentThread();
        }

        @KyzhSubscribe(threadMode = ThreadMode.BACKGROUND)
        public void onBackground(Double value) {
            backgroundThread = Thread.currentThread();
            background.countDown();
        }

        /**
         * Not annotated, so it is never called even though the type matches.
         */
        public void notSubscribed(String text) {
            texts.add("wrong:" + text);
        }
    }

    @Test
    public void postReachesTheMatchingSubscribersUntilUnregistered() {
        EventBus bus = new EventBus();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);
        // Registering twice still delivers each event once.
        bus.register(subscriber);

        bus.post("{\"type\":\"SDK0000\"}");
        bus.post(7);

        // One text only: neither the double registration nor notSubscribed adds another.
        assertEquals(1, subscriber.texts.size());
        assertEquals("{\"type\":\"SDK0000\"}", subscriber.texts.get(0));
        assertEquals(7, (int) subscriber.numbers.get(0));

        bus.unregister(subscriber);
        bus.post("after");
        // After unregistering, posts no longer reach the subscriber.
        assertEquals(1, subscriber.texts.size());
    }

    @Test
    public void threadModesPickTheThread() throws Exception {
        EventBus bus = new EventBus();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);

        // Posted from another thread. Main mode hands the call to the main looper, which only runs
        // it when idled.
        Thread poster = new Thread(() -> bus.post(1L));
        poster.start();
        poster.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), subscriber.mainThread);

        bus.post(1.0);
        // Background delivery runs on another thread, so the test waits on the latch for up to 5
        // seconds.
        assertTrue(subscriber.background.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), subscriber.backgroundThread);
    }
}
