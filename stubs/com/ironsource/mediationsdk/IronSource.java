/* Stand-in for the IronSource mediation SDK (not served here): no interstitial is ever shown. */
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    /** The error code given when no interstitial could be had. */
    public static final int ERROR_CODE_NO_FILL = 509;
    private static InterstitialListener interstitialListener;

    public static void init(Activity activity, String appKey) {
    }

    /** There is no interstitial to load: the listener then set is told that the load failed. */
    public static void loadInterstitial() {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(ERROR_CODE_NO_FILL, "No ads to show"));
        }
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
