/*
 * Start-up check: with the microphone and internet granted, MainActivity builds its toolbar, scope
 * view, level bar and banner, and each of the two ad screens sets up with its main control
 * present.
 */
package com.meldevo.wedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The app's start: the tuner screen opens, and so do the two ad screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void tunerScreenOpens() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before setup, so the screen starts as it does once the user
        // has allowed the microphone.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Guitar Tuner", toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon()); // the drawer toggle
        // The instanceof checks confirm the layout inflated the expected view types, not just some
        // view under each id.
        assertTrue(activity.findViewById(R.id.bScobe1) instanceof _bScobe);
        assertTrue(activity.findViewById(R.id.pBRms) instanceof ProgressBar);
        assertTrue(activity.findViewById(R.id.ad_viewFireBase) instanceof AdView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bScobe1).getVisibility());

        // Each ad screen is built on its own here, without going through the drawer.
        assertNotNull(Robolectric.buildActivity(RewardedAdsActivity.class).setup().get()
                .findViewById(R.id.rewardedAdsButton));
        assertNotNull(Robolectric.buildActivity(AdsSettingsActivity.class).setup().get()
                .findViewById(R.id.adsSettingsToggleButton));
        controller.pause();
    }
}
