// Stand-in for Play's in-app review ReviewInfo: the token that a review flow is launched with.
package com.google.android.play.core.review;

public class ReviewInfo {
}
