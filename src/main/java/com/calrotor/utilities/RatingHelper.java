/*
 * Runs the Play in-app review flow, switched on or off by a remote config flag. The constructor
 * prefetches a ReviewInfo. launchReviewDialog uses that object after a short delay and then
 * fetches a new one for the next launch. openAppstorePage opens the store listing and falls back
 * to the web page.
 */
package com.calrotor.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.calrotor.hairclipper.FirebaseRemoteConfigRepository;

public class RatingHelper{

    private final Activity mActivity;
    private final ReviewManager manager;
    private ReviewInfo reviewInfo;
    /**
     * The delay is in milliseconds and is applied before the review flow is launched.
     */
    private int REVIEW_LAUNCH_DELAY_TIME = 500;
    FirebaseRemoteConfigRepository remoteConfigRepository;

    public RatingHelper(Context context, Activity activity){
        mActivity = activity;
        manager = ReviewManagerFactory.create(context);
        remoteConfigRepository = new FirebaseRemoteConfigRepository();
        remoteConfigRepository.init(context);
        sendReviewRequest();
    }

    public void sendReviewRequest(){

        // When the flag is off, no request is made and reviewInfo stays as it was.
        if(!remoteConfigRepository.getRateEnabled()){
            return;
        }

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                reviewInfo = task.getResult();
                DebugLogger.logMessage("Review fetch request successful");
            } else {
                // There was some problem, continue regardless of the result.
                DebugLogger.logMessage("Error fetching review request");
            }
        });
    }

    public void launchReviewDialog(){

        if(!remoteConfigRepository.getRateEnabled()){
            return;
        }

        // A Handler built with no arguments binds to the calling thread's Looper, so this method
        // must be called from a thread that has one, such as the main thread.
        new Handler().postDelayed(() -> {
            // The field is null if the prefetch has not finished or has failed. In that case the
            // dialog is skipped.
            if(reviewInfo != null){
                Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                flow.addOnCompleteListener(task -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    DebugLogger.logMessage("Review dialog launched successfully");
                });

                // A new ReviewInfo is requested so that a later launch has one ready.
                sendReviewRequest();
            } else{
                DebugLogger.logMessage("Review object is null");
            }
        }, REVIEW_LAUNCH_DELAY_TIME);
    }

    public void openAppstorePage() {
        final String packageName = mActivity.getPackageName();
        try {
            // The market: scheme is handled by the Play Store app. If nothing can handle it, the
            // catch block opens the https listing instead.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            DebugLogger.logMessage(anfe.getMessage());
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
