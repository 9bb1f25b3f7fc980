// Stand-in for Play services' OnSuccessListener (play-services-tasks, not on Maven Central).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
