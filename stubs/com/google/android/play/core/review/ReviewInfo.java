// Stand-in for Play Core in-app review (no Play Store here): the flow succeeds and shows nothing.
package com.google.android.play.core.review;

/** A token for one review flow. */
public final class ReviewInfo {
    ReviewInfo() {
    }
}
