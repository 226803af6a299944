// Stand-in for Play Core 1.x (com.google.android.play:core): review.ReviewInfo, the ticket
// requestReviewFlow hands out for one launchReviewFlow.
package com.google.android.play.core.review;

public final class ReviewInfo {
    private final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "ReviewInfo{packageName=" + packageName + "}";
    }
}
