/*
 * Lets the user view and flip the stored non-personalised-ads code. On creation and on each tap of
 * the toggle button, it first asks GdprHelper to prompt for consent when isAdsConsentAsked is
 * false, then reads the code from shared preferences. A stored "0" shows a green "True" and any
 * other value shows a red "False". A tap writes the opposite code ("0" becomes "1", anything else
 * becomes "0"), marks consent as asked and sets the label to match the new value.
 */
package com.meldevo.wedo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldevo.wedo.Utils.AdsHelper;
import com.meldevo.wedo.Utils.GdprHelper;

public class AdsSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    TextView adsSelectionTextView;
    Button adsSettingsToggleButton;
    AdsHelper adsHelper = new AdsHelper();
    /**
     * Receives this activity while the fields are initialised, but it is only called from onCreate
     * onwards.
     */
    GdprHelper gdprHelper=new GdprHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_settings);
        adsSelectionTextView = findViewById(R.id.adsSelectionTextView);
        adsSettingsToggleButton = findViewById(R.id.adsSettingsToggleButton);
        adsSettingsToggleButton.setOnClickListener(this);

        // Has to run after the two findViewById calls, because it writes to adsSelectionTextView.
        setViews();
    }

    void setViews() {
//if not asked,
        if (gdprHelper.isAdsConsentAsked() == false) {
            Log.i("Consent", "Consent never asked, asking now");
            gdprHelper.askAdsConsent();
        } else {
            Log.i("Consent", "Consent asked: OK");
        }


        // compareTo returns 0 only for a string equal to "0". MainActivity logs that value as
        // personal ads, and every other value, "1" included, takes the False branch.
        if (gdprHelper.getNpaConsentCodeFromSharedPref().compareTo("0") == 0) {
            //NPA == 0
            Log.i("Consent", "NPA == 0");
            adsSelectionTextView.setTextColor(Color.GREEN);
            adsSelectionTextView.setText("True");

        } else {//NPA == 1
            Log.i("Consent", "NPA == 1");
            adsSelectionTextView.setTextColor(Color.RED);
            adsSelectionTextView.setText("False");

        }


    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.adsSettingsToggleButton){
            //if not asked,
            if (gdprHelper.isAdsConsentAsked() == false) {
                Log.i("Consent", "Consent never asked, asking now");
                gdprHelper.askAdsConsent();
            } else {
                Log.i("Consent", "Consent asked: OK");
            }

            // The branch is chosen by the old value, but the label shows the new one. A stored "0"
            // is replaced by "1" and shown as red False.
            if (gdprHelper.getNpaConsentCodeFromSharedPref().compareTo("0") == 0) {
//NPA == 0 change selection
                Log.i("Consent", "NPA SET TO == 1");
                adsSelectionTextView.setTextColor(Color.RED);
                adsSelectionTextView.setText("False");
                // Consent is flagged as asked together with the new code in both branches.
                gdprHelper.setIsConsentAsked(true);
                gdprHelper.setNpaConsentCodeToSharedPref("1");
            } else {
//NPA == 1 change selection
                Log.i("Consent", "NPA SET TO == 0");
                adsSelectionTextView.setTextColor(Color.GREEN);
                adsSelectionTextView.setText("True");
                gdprHelper.setIsConsentAsked(true);
                gdprHelper.setNpaConsentCodeToSharedPref("0");
            }

        }

    }


}
