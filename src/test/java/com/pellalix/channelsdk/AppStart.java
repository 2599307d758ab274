package com.pellalix.channelsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric from its launcher activity, against the API stand-in, and prints
 * what each screen shows, agreeing to each dialog on the way. Run by the README's start command;
 * its name keeps it out of the test run.
 */
public class AppStart extends SdkTestBase {

    @Test
    public void start() {
        System.out.println("API stand-in: " + server.baseUrl());
        Activity screen = Robolectric.buildActivity(SdkSplashActivity.class).setup().get();
        // At most ten screens or dialogs are walked, so a chain that keeps asking or keeps
        // starting screens still ends.
        for (int step = 0; step < 10 && screen != null; step++) {
            Dialog dialog = askingDialog();
            if (dialog != null) {
                System.out.println("== dialog over " + screen.getLocalClassName() + "\n" + texts(dialog));
                click(dialog, AGREE);
                settle();
                // The same screen is looked at again, since agreeing may lead to another dialog
                // over it.
                continue;
            }
            System.out.println("== " + screen.getLocalClassName() + "\n" + texts(screen.getWindow().getDecorView()));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                // Starts made from a non-activity context are recorded on the application, not on
                // the screen.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            screen = next == null ? null : open(next);
        }
    }

    private static Activity open(Intent intent) {
        Activity activity;
        try {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        settle();
        return activity;
    }

    /** Lets the screen's requests finish: until a dialog asks something, at most three seconds. */
    private static void settle() {
        long end = System.currentTimeMillis() + 3000;
        // Ends as soon as a dialog asks, so the loop can answer it. The three-second cap keeps a
        // screen that never asks from reaching waitFor's 15-second failure.
        waitFor(() -> askingDialog() != null || System.currentTimeMillis() > end);
    }
}
