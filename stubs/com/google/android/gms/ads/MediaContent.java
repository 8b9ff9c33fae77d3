// Stand-in for Google Mobile Ads (no ad server here): every load ends in no fill and nothing shows.
package com.google.android.gms.ads;

/** The media of a native ad. */
public final class MediaContent {
    private MediaContent() {
    }
}
