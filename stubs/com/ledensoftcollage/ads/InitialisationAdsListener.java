/* Stand-in for the cross-promotion ads manager (not served here): no ad is ever shown. */
package com.ledensoftcollage.ads;

public interface InitialisationAdsListener {
    void onInitalisationFinish();

    void onInitialisationError(String errorMessage, String code);
}
