/* Stand-in for Play in-app review. */
package com.google.android.play.core.review;

public class ReviewInfo {
}
