/* Stand-in for the cross-promotion ads manager (not served here): no ad is ever shown. */
package com.ledensoftcollage.ads;

public interface InterstitialAdsListener {
    void onAdsStart();

    void onAdsEnd();

    void onAdsError(String errorMessage, String code);
}
