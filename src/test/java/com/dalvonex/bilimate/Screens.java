package com.dalvonex.bilimate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Shared steps of the app's tests: its preferences, letting time pass, the screen opened next. */
final class Screens {
    private Screens() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("bilimate_shared_preferences", Context.MODE_PRIVATE);
    }

    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The intent of the next activity the given one started, or null. */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The simple class name of the next activity started, or null when none was. */
    static String nextScreen(Activity activity) {
        Intent intent = next(activity);
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName().replaceFirst("^.*\\.", "");
    }

    /** Buys premium from the trial screen, with the billing stand-in told to let this flow pay. */
    static AdsActivity buyPremium() {
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        idle(1);
        BillingClient.payNextFlow();
        ads.findViewById(R.id.button_upgrade).performClick();
        idle(1);
        return ads;
    }
}
