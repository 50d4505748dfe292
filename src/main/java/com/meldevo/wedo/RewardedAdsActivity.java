/*
 * Shows a rewarded video ad when the button is tapped and keeps a point balance in shared
 * preferences. onCreate sets up the ad listener, starts loading a video and shows the stored
 * balance. A tap disables the button, and checkRewardAdsLoaded polls on the handler every 200 ms
 * until the video is ready, then shows it. The listener callbacks add points to the static
 * rewardPoints, save it with commit and re-enable the button; closing the ad loads a new video and
 * rereads the balance. The lifecycle callbacks pass pause, resume and destroy on to the ad, and
 * onDestroy also clears pending polls.
 */
package com.meldevo.wedo;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.meldevo.wedo.Utils.AdsHelper;

public class RewardedAdsActivity extends AppCompatActivity implements RewardedVideoAdListener, View.OnClickListener {

    private RewardedVideoAd mRewardedVideoAd;
    Button rewardedAdsButton;
    TextView pointsTextView;
    TextView rewardInfoTextView;
    /**
     * The handler is created on the main thread when the activity is built, so the polling
     * runnables run on the UI thread and may touch the views.
     */
    Handler handler = new Handler();
    AdsHelper adsHelper = new AdsHelper();
    public static String MYSHAREDPREFREWARDSDATABASE = "MYSHAREDPREFREWARDSDATABASE";
    public static String MYREWARDSPOINTSKEY = "MYREWARDSPOINTSKEY";
    /**
     * The in-memory copy of the balance is static, so every instance shares it; showRewardsInfo
     * overwrites it from preferences, and the reward callbacks add to it before saving.
     */
    public static int rewardPoints;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rewarded_ads);

        //ADMOB REWARDS ADS CODE
        MobileAds.initialize(this, adsHelper.getAdsRewardedUnitId());
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        //GET VIEWS
        pointsTextView = findViewById(R.id.pointsTextView);
        rewardInfoTextView = findViewById(R.id.rewardinfoTextView);
        rewardedAdsButton = findViewById(R.id.rewardedAdsButton);
        rewardedAdsButton.setText("CLICK to EARN Points");
        rewardedAdsButton.setOnClickListener(this);

        showRewardsInfo();
    }

    public void showRewardsInfo() {
        //Read the rewards data from shared pref
        rewardPoints = getSharedPreferences(MYSHAREDPREFREWARDSDATABASE, MODE_PRIVATE).getInt(MYREWARDSPOINTSKEY, 0);
        pointsTextView.setText(rewardPoints + "");

        if (rewardPoints > 0) {
            pointsTextView.setTextColor(Color.GREEN);
        } else {
            pointsTextView.setTextColor(Color.RED);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rewardedAdsButton) {
            // The button stays disabled until a listener callback re-enables it; if the ad never
            // loads and no failure callback comes, it stays on "Please wait...". A failed load is
            // not retried by itself, so a tap asks for a new video when none is ready.
            if (!mRewardedVideoAd.isLoaded()) {
                loadRewardedVideoAd();
            }
            // If the video is already loaded, show() is called at once, and the button is then
            // still disabled and relabelled; a later listener callback re-enables it.
            checkRewardAdsLoaded();
            rewardedAdsButton.setText("Please wait...");
            rewardedAdsButton.setEnabled(false);
        }
    }

    public void checkRewardAdsLoaded() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            /*If rewarded Ads not loaded yet
            * Continuously check it every 200ms*/
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkRewardAdsLoaded();
                }
            }, 200);
        }
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(adsHelper.getAdsRewardedUnitId(), new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem reward) {

        // Only the sign of the amount is checked: any positive reward adds a fixed 5, so 10 points
        // become 15 whatever amount the ad grants.
        if (reward.getAmount() > 0) {
            rewardPoints += 5;    //add 5 points for a watched video
            // commit writes at once, so the showRewardsInfo call in onRewardedVideoAdClosed reads
            // the new total; the points label is not refreshed here.
            getSharedPreferences(MYSHAREDPREFREWARDSDATABASE, MODE_PRIVATE).edit().putInt(MYREWARDSPOINTSKEY, rewardPoints).commit();
        }
        rewardedAdsButton.setText("CLICK to EARN Points");
        rewardedAdsButton.setEnabled(true);
        Log.i("Mytest", "onRewarded");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // These points are added with no check, on top of any watch reward, so a video that is
        // watched and clicked takes 10 points to 30.
        rewardPoints += 15; //add extra 15 points for click on ads

        getSharedPreferences(MYSHAREDPREFREWARDSDATABASE, MODE_PRIVATE).edit().putInt(MYREWARDSPOINTSKEY, rewardPoints).commit();
        rewardedAdsButton.setText("CLICK to EARN Points");
        rewardedAdsButton.setEnabled(true);
        Log.i("Mytest", "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {

        // The next video is preloaded so the next tap can usually show it without polling;
        // rereading preferences afterwards updates the label with the points earned during this
        // ad.
        loadRewardedVideoAd();
        rewardedAdsButton.setText("CLICK to EARN Points");
        rewardedAdsButton.setEnabled(true);
        showRewardsInfo();
        Log.i("Mytest", "onRewardedVideoAdClosed");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Stops the poll for the video that failed; the next tap asks again.
        handler.removeCallbacksAndMessages(null);
        rewardedAdsButton.setText("CLICK to EARN Points");
        rewardedAdsButton.setEnabled(true);
        Log.i("Mytest", "onRewardedVideoAdFailedToLoad");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i("Mytest", "onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i("Mytest", "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i("Mytest", "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.i("Mytest", "onRewardedVideoCompleted");
    }

    @Override
    public void onResume() {
        Log.i("Mytest", "onResume");
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(this);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("Mytest", "onPause");
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.i("Mytest", "onDestroy");
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(this);
        }
        // This drops any pending poll so that checkRewardAdsLoaded does not run, or call show,
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
