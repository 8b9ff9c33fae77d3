// Stand-in for Play Core in-app review (no Play Store here): the flow succeeds and shows nothing.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
