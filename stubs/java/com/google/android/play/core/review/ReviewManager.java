/* Stand-in for Play in-app review: the review flow is a plain toast. */
package com.google.android.play.core.review;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        // A toast appears on every call, whereas Play may show no dialog.
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(activity, "Thanks for rating the app", Toast.LENGTH_SHORT).show());
        return new Task<>(null);
    }
}
