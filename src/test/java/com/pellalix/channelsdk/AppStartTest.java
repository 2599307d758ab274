package com.pellalix.channelsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.bq4.sdk2.init.KyzhSdk;
import com.pellalix.unity.NirvanaPlayerActivity;

import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.AppUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends SdkTestBase {

    @Test
    public void launcherShowsTheGamePactAndAgreeingStartsTheGame() throws Exception {
        // Checked before the splash is built, so these come from starting the application, not
        // from any activity.
        assertSame(RuntimeEnvironment.getApplication(), KyzhSdk.appContext);
        assertTrue(AppConstants.sdkInited);
        assertEquals("", AppConstants.channel);

        SdkSplashActivity splash = Robolectric.buildActivity(SdkSplashActivity.class).setup().get();
        Dialog pact = shownDialog();
        String pactText = AppUtils.readAsset(splash, "kyzhPact.html");
        // Only containment is asserted. Trimming keeps whitespace at the ends of the asset from
        // failing the match.
        assertTrue(texts(pact).contains(pactText.trim()));

        click(pact, "同意");
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NirvanaPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
