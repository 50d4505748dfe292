/*
 * Checks the ad consent flow under Robolectric through the "ADS_CONSENT" preferences: the form
 * MainActivity shows on first start, the code GdprHelper derives from the answer, the settings
 * toggle that flips it, and where each drawer item leads. ConsentInformation posts its answer to
 * the main looper after the request returns, so tests idle the looper before reading what an
 * answer stored. The drawer checks select an item through the menu and step the drawer's slide by
 * hand. They then read the intent the activity started.
 */
package com.meldevo.wedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.meldevo.wedo.Utils.GdprHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The consent form, the ad settings screen and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * Holds whether consent was asked, whether the user counts as in the EEA, and the stored code.
     */
    private SharedPreferences consent;

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        consent = RuntimeEnvironment.getApplication().getSharedPreferences("ADS_CONSENT", 0);
    }

    @Test
    public void consentIsAskedOnceAndItsAnswerKept() {
        // On first setup the form shows its options as dialog buttons. Non-personalized is the
        // negative one.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertEquals("Personalized ads", form.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets whatever the close callback posted finish before the flags are read.
        // IS_USER_IN_EEA is true because ConsentInformation reports the request location as
        // EEA-or-unknown every time.
        ShadowLooper.idleMainLooper();
        assertTrue(consent.getBoolean("IS_ADS_CONSENT_ASKED", false));
        assertTrue(consent.getBoolean("IS_USER_IN_EEA", false));

        // A pause and resume after an answer must not show a new form: the latest dialog is still
        // the same object.
        main.pause().resume();
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());

        // the code is kept when the consent server answers, after the call
        GdprHelper gdprHelper = new GdprHelper(main.get());
        gdprHelper.getNpaConsentCode();
        ShadowLooper.idleMainLooper();
        assertEquals("1", consent.getString("CONSENT_CODE", null));
        assertEquals("1", gdprHelper.getNpaConsentCode());
        // resetConsent puts the status back to UNKNOWN, and the answer to the next request leads
        // to "0".
        gdprHelper.resetConsent();
        gdprHelper.getNpaConsentCode();
        ShadowLooper.idleMainLooper();
        assertEquals("0", gdprHelper.getNpaConsentCode());
        main.pause();
    }

    @Test
    public void adSettingsFlipTheStoredCode() {
        // With nothing stored, the screen shows "True" in green.
        AdsSettingsActivity activity = Robolectric.buildActivity(AdsSettingsActivity.class).setup().get();
        TextView selection = activity.findViewById(R.id.adsSelectionTextView);
        assertEquals("True", selection.getText().toString());
        assertEquals(Color.GREEN, selection.getCurrentTextColor());

        // One tap stores "1", shows "False" in red and also marks consent as asked.
        activity.findViewById(R.id.adsSettingsToggleButton).performClick();
        assertEquals("False", selection.getText().toString());
        assertEquals(Color.RED, selection.getCurrentTextColor());
        assertEquals("1", consent.getString("CONSENT_CODE", null));
        assertTrue(consent.getBoolean("IS_ADS_CONSENT_ASKED", false));

        // A second tap flips it back to "True" and code "0".
        activity.findViewById(R.id.adsSettingsToggleButton).performClick();
        assertEquals("True", selection.getText().toString());
        assertEquals("0", consent.getString("CONSENT_CODE", null));
    }

    /** Runs the drawer's slide to its end, a frame at a time, as drawing the screen would. */
    private static void settle(DrawerLayout drawer) {
        // Sixty steps of 16 ms each give just under a second of slide time.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Opens the drawer at once and fires the item as a tap would, then lets the close finish and
     * checks the drawer shut. It returns the next started intent, or null if there is none. Each
     * call takes that intent off the queue, so each select sees only its own.
     */
    private static Intent select(MainActivity activity, int item) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenWhatTheyName() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();

        // Feedback and share are wrapped in another intent that carries the mail or text as
        // EXTRA_INTENT.
        Intent mail = select(activity, R.id.nav_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@tuner.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback on Guitar Tuner", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Rate app and other apps open store pages by URI, not by component.
        assertEquals("market://details?id=com.meldevo.wedo",
                select(activity, R.id.nav_rateapp).getDataString());
        assertEquals("market://developer?id=ExampleDeveloper",
                select(activity, R.id.nav_other_app).getDataString());
        Intent share = select(activity, R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.meldevo.wedo"));
        // Remove ads and ad settings start the app's own screens by component.
        assertEquals(RewardedAdsActivity.class.getName(),
                select(activity, R.id.nav_remove_ads).getComponent().getClassName());
        assertEquals(AdsSettingsActivity.class.getName(),
                select(activity, R.id.nav_settings_ads).getComponent().getClassName());

        // with no store app, rate app falls back to the store's web page
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.meldevo.wedo"));
        // A browser is registered only for the web URL, and checkActivities(true) makes starting
        // an unresolved intent fail. The store link therefore can't start, and the web link is
        // what gets started.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web.getDataString(), select(activity, R.id.nav_rateapp).getDataString());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Back with the drawer open closes the drawer and leaves the activity running.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        main.pause();
    }
}
