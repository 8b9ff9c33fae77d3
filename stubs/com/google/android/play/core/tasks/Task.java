// Stand-in for Play Core in-app review (no Play Store here): the flow succeeds and shows nothing.
package com.google.android.play.core.tasks;

/** The result of a call that completes at once: listeners added later run straight away. */
public class Task<ResultT> {
    private final ResultT result;

    public Task(ResultT result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public ResultT getResult() {
        return result;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        listener.onComplete(this);
        return this;
    }
}
