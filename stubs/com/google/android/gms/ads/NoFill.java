// Stand-in for Google Mobile Ads (no ad server here): every load ends in no fill and nothing shows.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Reports a failed load later on the main thread, as a real ad request with no fill would. */
final class NoFill {
    private NoFill() {
    }

    static void report(AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
