// Stand-in for Google Mobile Ads (no ad server here): every load ends in no fill and nothing shows.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The code every load in this stand-in fails with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
