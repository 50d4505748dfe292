/*
 * Wraps the Google consent SDK to find out whether a request comes from the EEA, show its consent
 * form while the status is still unknown, and keep the results in the private "ADS_CONSENT"
 * preferences file. askAdsConsent starts the flow. Outside the EEA it saves the user as non-EEA
 * and consent as asked. Inside the EEA with UNKNOWN status it calls initialise, which asks again
 * and opens the form through displayConsentForm. Closing the form saves the user as in the EEA and
 * consent as asked. getNpaConsentCode keeps a "1"/"0" non-personalized-ads flag in the same file,
 * and every SDK answer arrives in a listener after the calling method has returned.
 */
package com.meldevo.wedo.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.meldevo.wedo.BuildConfig;

import java.net.MalformedURLException;
import java.net.URL;

public class GdprHelper {

    private final Context context;
    /**
     * Static, so it is shared by every instance; only isAdsConsentAsked assigns it, and
     * setIsConsentAsked relies on that.
     */
    static SharedPreferences sharedPref;
    static SharedPreferences.Editor sharedPrefEditor;

    private ConsentForm consentForm;
    /**
     * Reset to "0" on each getNpaConsentCode call and overwritten by its listener; the value
     * returned comes from preferences, not from this field.
     */
    String consentCode = "";
    static String SHAREDPREFKEY = "ADS_CONSENT";
    static String CONSENT_CODE = "CONSENT_CODE";
    static String SHAREDPREFKEY_IS_ADS_CONSENT_ASKED = "IS_ADS_CONSENT_ASKED";
    static String SHAREDPREFKEY_IS_USER_IN_EEA = "IS_USER_IN_EEA";


    /**
     * Cache updated by the getter and setter; the getter reloads from preferences first, so this
     * field never decides a returned value on its own.
     */
    private Boolean isUserInEEA = false;  //which defines if user is in EEA


    private static final String PRIVACY_URL = "https://privacy.example/privacy-policy";
    private static final String PUBLISHER_ID = "YOUR_PUBLISHER_ID";
    private static final String MARKET_URL_PAID_VERSION = "market://details?id=com.example.paidapp";


    /**
     * The context serves preference access, the SDK singleton, toasts and starting the store
     * activity.
     */
    public GdprHelper(Context context) {
        this.context = context;
    }



    /**
     * Reads the flag fresh on each call and defaults to false when nothing is saved yet, e.g.
     * before the first askAdsConsent answer.
     */
    public Boolean getIsUserInEEA() {
        SharedPreferences sharedPref = context.getSharedPreferences(SHAREDPREFKEY, Context.MODE_PRIVATE);
        isUserInEEA = sharedPref.getBoolean(SHAREDPREFKEY_IS_USER_IN_EEA, false);
        return isUserInEEA;
    }

    /**
     * apply() writes to disk asynchronously, while later reads from the same preferences see the
     * value at once.
     */
    public void setIsUserInEEA(Boolean isUserInEEA) {
        this.isUserInEEA = isUserInEEA;

        SharedPreferences sharedPref = context.getSharedPreferences(SHAREDPREFKEY, Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean(SHAREDPREFKEY_IS_USER_IN_EEA, isUserInEEA).apply();

    }

    /**
     * commit() writes synchronously.
     */
    public void setIsConsentAsked(Boolean isconsentAsked) {
        // Uses the static sharedPref assigned in isAdsConsentAsked, so that method must have run
        // on some instance before this is called.
        sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.putBoolean(SHAREDPREFKEY_IS_ADS_CONSENT_ASKED, isconsentAsked);
        sharedPrefEditor.commit();

        Log.i("CONSENT", "isconsentAsked change  saved");

    }

    /**
     * Besides answering, it assigns the static sharedPref and sharedPrefEditor that
     * setIsConsentAsked uses; the default false makes a fresh install count as not yet asked.
     */
    public Boolean isAdsConsentAsked() {

        sharedPref = context.getSharedPreferences(SHAREDPREFKEY, Context.MODE_PRIVATE);
        sharedPrefEditor = sharedPref.edit();


        return sharedPref.getBoolean(SHAREDPREFKEY_IS_ADS_CONSENT_ASKED, false);
    }


    public void askAdsConsent() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {PUBLISHER_ID};


        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.i("Consent", "onConsentInfoUpdated, consentStatus: " + consentStatus.toString());
                Log.i("Consent", "ConsentInfo..:" + ConsentInformation.getInstance(context)
                        .isRequestLocationInEeaOrUnknown());


                // True also when the SDK cannot tell the location, so unknown users take the EEA
                // path.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {


                    Log.i("Consent", "1");

                    // Only an UNKNOWN status leads to the form; any other status leaves the saved
                    // flags untouched.
                    if (consentStatus == ConsentStatus.UNKNOWN) {

                        Log.i("Consent", "2");
                        // initialise sends a second update request before deciding to display the
                        // form.
                        initialise();

                    }
                } else {

                    Log.i("Consent", "onConsentInfoUpdated in else, USER is not in EEA, isConsentAsked is Saved true");
                    // Non-EEA users never see a form; both flags are saved so isAdsConsentAsked
                    // then returns true.
                    setIsUserInEEA(false);
                    setIsConsentAsked(true);
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // The failure is only logged and no flag is saved, so isAdsConsentAsked keeps its
                // previous value.
                Log.i("Consent", "onFaildedUpdateConsentInfoUpdated, consentStatus: " + errorDescription.toString());

            }
        });


    }



    /**
     * The listener saves the code when the answer arrives. Until then the code saved last is
     * returned. Only NON_PERSONALIZED gives "1".
     */
    public String getNpaConsentCode() {

        consentCode = "0";

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {PUBLISHER_ID};


        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Update your ad requests to allow personalized or non-personalized ads.
                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    // Example: NON_PERSONALIZED saves "1"; PERSONALIZED or UNKNOWN save "0".
                    consentCode = "1";
                } else {
                    consentCode = "0";
                }
                //consent code is saved in local storage
                setNpaConsentCodeToSharedPref(consentCode);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                if (BuildConfig.BUILD_TYPE.equals("debug")) {
                }
            }
        });

        // Preferences are read immediately, so the first call on a fresh install returns the
        // default "0".
        return getNpaConsentCodeFromSharedPref();
    }

    public void setNpaConsentCodeToSharedPref(String consentCode) {

        SharedPreferences sharedPref = context.getSharedPreferences(SHAREDPREFKEY, Context.MODE_PRIVATE);
        // commit() writes synchronously, so a following getNpaConsentCodeFromSharedPref sees the
        // new code.
        sharedPref.edit().putString(CONSENT_CODE, consentCode).commit();
        Log.i("CONSENT", "NPA Status SET TO: " + consentCode + "...     1:NO PERSONAL ADS   0:PERSONAL ADS");

    }


    public String getNpaConsentCodeFromSharedPref() {

        SharedPreferences sharedPref = context.getSharedPreferences(SHAREDPREFKEY, Context.MODE_PRIVATE);
        return sharedPref.getString(CONSENT_CODE, "0");
    }


    /**
     * Called by askAdsConsent, but on its own it shows the form for an UNKNOWN status whatever the
     * location.
     */
    public void initialise() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {PUBLISHER_ID};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if(consentStatus == ConsentStatus.UNKNOWN){

                    displayConsentForm();

                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                if (BuildConfig.BUILD_TYPE.equals("debug")) {
                    // Error toasts appear only in debug builds; otherwise the error is dropped.
                    Toast.makeText(context, errorDescription, Toast.LENGTH_LONG).show();
                }
            }
        });


    }


    /**
     * Only the SDK is reset; this class's preference keys keep their values, so isAdsConsentAsked
     * still reports the earlier answer.
     */
    public void resetConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.reset();
    }


    private void displayConsentForm() {
        // The builder receives the parsed privacy URL, which is null if parsing failed, and the
        // form offers both personalized and non-personalized choices.
        consentForm = new ConsentForm.Builder(context, getPrivacyUrl())
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The callback reads the consentForm field, which build() has assigned
                        // before load() below can trigger it.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Choosing ad-free opens the store, but execution still falls through to
                        // save the flags below.
                        if (userPrefersAdFree) {
                            redirectToPaidVersion();

                        }
                        //here user is in EEA, consentAsked must be saved true here and userLocation
                        //must be saved local to prevent need of asking again
                        Log.i("Consent", "onConsentFormClosed, USER is in EEA and made a selection, isConsentAsked is Saved true");
                        // Saved on every close, whatever status the user chose.
                        setIsUserInEEA(true);
                        setIsConsentAsked(true);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        if (BuildConfig.BUILD_TYPE.equals("debug")) {
                            Toast.makeText(context, errorDescription, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    private URL getPrivacyUrl() {
        // Starting as null lets a MalformedURLException yield null instead of propagating; the
        // exception is only printed.
        URL privacyUrl = null;
        try {

            privacyUrl = new URL(PRIVACY_URL);

        } catch (MalformedURLException e) {
            e.printStackTrace();

        }

        return privacyUrl;
    }

    private void redirectToPaidVersion() {
        // ACTION_VIEW on the market: URI is handled by whichever installed app claims that scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL_PAID_VERSION));
        context.startActivity(intent);
    }

}
