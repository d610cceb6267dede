// Stand-in for com.google.android.play.core.review.ReviewInfo (Play In-App Review API); never handed
// out by this stand-in, the type is what the caller holds.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
