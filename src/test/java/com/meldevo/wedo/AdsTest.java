/*
 * Drives MainActivity, AdsSettingsActivity and RewardedAdsActivity under Robolectric and checks
 * the ad side of the app through the rewards preferences and the banner's loaded request. The
 * banner request carries an "npa" extra that follows the stored consent code. Stored reward points
 * stop the banner from loading and count down only while MainActivity is in front. The
 * rewarded-video screen turns a reward into stored points. Time moves only by idling the main
 * looper, so every countdown tick and delayed callback runs on the test thread, in order, between
 * the assertions.
 */
package com.meldevo.wedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** The banner, the ad-free minutes and the rewarded video that buys them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The preferences file that both MainActivity and RewardedAdsActivity keep reward points in,
     * read back after each step to see what the activities stored.
     */
    private SharedPreferences rewards;

    @Before
    public void grant() {
        // Granted in @Before, so every activity that a test builds later already holds it.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET);
        // Mode 0 is Context.MODE_PRIVATE, the same file the activities open by this name.
        rewards = RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.MYSHAREDPREFREWARDSDATABASE, 0);
    }

    /**
     * Reads "npa" from the AdMob network extras of the request the banner last loaded. It throws a
     * NullPointerException when no request is loaded or the request has no extras for that
     * adapter, so callers use it only where a load is expected.
     */
    private static String npaOfBanner(MainActivity activity) {
        AdRequest request = ((AdView) activity.findViewById(R.id.ad_viewFireBase)).getLoadedRequest();
        return request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa");
    }

    @Test
    public void bannerCarriesTheStoredConsentCode() {
        // With no code stored yet, the first banner request asks for "0".
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("0", npaOfBanner(main.get()));

        // MainActivity is paused while the settings screen flips the stored code, as it would be
        // behind that screen. The "1" read after resume shows the banner request is built again
        // from the stored code.
        main.pause();
        AdsSettingsActivity settings = Robolectric.buildActivity(AdsSettingsActivity.class).setup().get();
        settings.findViewById(R.id.adsSettingsToggleButton).performClick();
        main.resume();
        assertEquals("1", npaOfBanner(main.get()));
        main.pause();
    }

    /**
     * One minute of main-looper time, in which every task due within the next 60 seconds runs.
     */
    private static void minutePasses() {
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
    }

    @Test
    public void rewardMinutesCountDownInFrontAndHoldTheBanner() {
        // commit writes before the activity is built. With points stored, the banner loads no
        // request at all.
        rewards.edit().putInt(MainActivity.MYREWARDSPOINTSKEY, 2).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(((AdView) main.get().findViewById(R.id.ad_viewFireBase)).getLoadedRequest());

        // A minute passes while paused and the count stays at 2, so minutes count down only while
        // the activity is in front.
        main.pause();
        minutePasses();
        assertEquals(2, rewards.getInt(MainActivity.MYREWARDSPOINTSKEY, -1));

        main.resume();
        // A pause and resume back to back must leave a single countdown. With two countdowns
        // running, one minute would take 2 straight to 0 instead of 1.
        main.pause().resume();
        minutePasses();
        assertEquals(1, rewards.getInt(MainActivity.MYREWARDSPOINTSKEY, -1));
        // The first of these minutes takes 1 to 0, and the second leaves it at 0 rather than going
        // below.
        minutePasses();
        minutePasses();
        assertEquals(0, rewards.getInt(MainActivity.MYREWARDSPOINTSKEY, -1));
        main.pause();
    }

    @Test
    public void rewardedVideoAddsPointsThatBuyAdFreeMinutes() {
        // A null active network means offline, and the NetworkInfo saved here puts the device back
        // online.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        ActivityController<RewardedAdsActivity> controller =
                Robolectric.buildActivity(RewardedAdsActivity.class).setup();
        RewardedAdsActivity activity = controller.get();
        TextView points = activity.findViewById(R.id.pointsTextView);
        Button button = activity.findViewById(R.id.rewardedAdsButton);
        // With no points yet, the count shows "0" in red.
        assertEquals("0", points.getText().toString());
        assertEquals(Color.RED, points.getCurrentTextColor());

        // offline no video loads and the button comes back; online a tap asks for another
        button.performClick();
        // Idling lets the failed offline load report back, which enables the button again.
        ShadowLooper.idleMainLooper();
        assertTrue(button.isEnabled());
        shadowOf(network).setActiveNetworkInfo(online);
        button.performClick();
        assertEquals("Please wait...", button.getText().toString());
        assertFalse(button.isEnabled());
        // One second of looper time lets the video load and reward. The screen then shows 5 in
        // green, and the button is ready again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("5", points.getText().toString());
        assertEquals(Color.GREEN, points.getCurrentTextColor());
        assertEquals("CLICK to EARN Points", button.getText().toString());
        assertTrue(button.isEnabled());

        // After the callback for leaving the app from the video, the preferences hold 20 points.
        activity.onRewardedVideoAdLeftApplication();
        assertEquals(20, rewards.getInt(RewardedAdsActivity.MYREWARDSPOINTSKEY, 0));

        // the video after this one fails to load offline; leaving while a tap waits stops the wait
        shadowOf(network).setActiveNetworkInfo(null);
        // The offline tap fails and is idled away first, so only the online tap below is left
        // waiting.
        button.performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(network).setActiveNetworkInfo(online);
        button.performClick();
        // The activity is torn down while the online tap still waits. After one more second no
        // task is left on the main looper, so the wait did not outlive the activity.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());

        // A new MainActivity reads the stored points, and after its first minute the static
        // rewardMinutes is 24.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        minutePasses();
        assertEquals(24, MainActivity.rewardMinutes);
        main.pause();
    }
}
