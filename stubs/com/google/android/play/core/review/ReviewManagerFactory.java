// Stand-in for Play Core 1.x (com.google.android.play:core): review.ReviewManagerFactory. No Play Store
// is here to show the review card: requestReviewFlow gives a ReviewInfo, launchReviewFlow logs the
// flow and completes. Task listeners are called on the main looper, as Play Core calls them.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    private static final String TAG = "ReviewManager";

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        final String packageName = context.getPackageName();
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                Log.d(TAG, "requestReviewFlow " + packageName);
                return new CompletedTask<>(new ReviewInfo(packageName));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                Log.d(TAG, "launchReviewFlow " + reviewInfo + " on " + activity);
                return new CompletedTask<>(null);
            }
        };
    }

    private static final class CompletedTask<ResultT> extends Task<ResultT> {
        private final ResultT result;

        CompletedTask(ResultT result) {
            this.result = result;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public ResultT getResult() {
            return result;
        }

        @Override
        public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
            return this;
        }
    }
}
