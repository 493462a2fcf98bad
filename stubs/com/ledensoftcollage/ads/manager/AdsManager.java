/* Stand-in for the cross-promotion ads manager (not served here): no ad is ever shown. */
package com.ledensoftcollage.ads.manager;

import android.app.Activity;
import android.content.Context;

import com.ledensoftcollage.ads.InitialisationAdsListener;
import com.ledensoftcollage.ads.InterstitialAdsListener;

/** With no ad to show, each show call ends at once, so the screen moves on. */
public class AdsManager {
    public static void InitialisationAds(Context context, String linksUrl, InitialisationAdsListener listener) {
        listener.onInitalisationFinish();
    }

    public static void showAdsEntrance(InterstitialAdsListener listener, Activity activity) {
        listener.onAdsEnd();
    }

    public static void showAdsLeavingGalleryPage(InterstitialAdsListener listener, Activity activity) {
        listener.onAdsEnd();
    }

    public static void showAdsOnChangeGrid(InterstitialAdsListener listener, Activity activity) {
        listener.onAdsEnd();
    }
}
