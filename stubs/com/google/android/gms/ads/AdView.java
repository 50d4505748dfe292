// Stand-in for the Google Mobile Ads SDK's banner view, which no registry here serves: a plain view
// that keeps the last request it was asked to load, until it is destroyed. It shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest loadedRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the request; the SDK fetches an ad.
     */
    public void loadAd(AdRequest request) {
        loadedRequest = request;
    }

    /** The request of the last loadAd, or null when none was loaded since the view was destroyed. */
    public AdRequest getLoadedRequest() {
        return loadedRequest;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        loadedRequest = null;
    }
}
