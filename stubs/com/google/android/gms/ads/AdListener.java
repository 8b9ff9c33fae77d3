// Stand-in for Google Mobile Ads (no ad server here): every load ends in no fill and nothing shows.
package com.google.android.gms.ads;

/** Receives an ad's events; every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
