// Stand-in for Play's in-app review, which is not served here and needs the Play Store: a request
// gives a ReviewInfo, and a launch completes at once, as when the store shows no dialog.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    public Task<ReviewInfo> requestReviewFlow() {
        Task<ReviewInfo> task = new Task<>();
        task.setResult(new ReviewInfo());
        return task;
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("ReviewManager", "Review flow launched on " + activity.getLocalClassName());
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}
