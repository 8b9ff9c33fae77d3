// Stand-in for Google Mobile Ads (no ad server here): every load ends in no fill and nothing shows.
package com.google.android.gms.ads.initialization;

/** The outcome of starting the ads library, which here has no adapters to start. */
public final class InitializationStatus {
}
