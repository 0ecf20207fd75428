// Stand-in for Play Core's Task: the same as the Google Play services Task stand-in.
package com.google.android.play.core.tasks;

public class Task<TResult> extends com.google.android.gms.tasks.Task<TResult> {
}
