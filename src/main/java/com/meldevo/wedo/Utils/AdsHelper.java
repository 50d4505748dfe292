/*
 * Holds the banner and rewarded ad unit IDs as public, mutable static strings, which instance
 * getters return.
 */
package com.meldevo.wedo.Utils;

public class AdsHelper {


    public static String ADS_BANNER_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    public static String ADS_REWARDED_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";

    public String getAdsBannerUnitId() {
        return ADS_BANNER_UNIT_ID;
    }

    public String getAdsRewardedUnitId() {
        return ADS_REWARDED_UNIT_ID;
    }

}
