// Stand-in for the Google Mobile Ads SDK's AdMob adapter, which no registry here serves: only its
// class is used, as the key of the network extras of an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
