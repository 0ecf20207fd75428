/*
 * Writes debug text to logcat under one shared tag and sends named events to Firebase Analytics.
 * initFirebaseLogger must run on an instance before its Firebase methods, because they use the
 * analytics object it stores.
 */
package com.calrotor.utilities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class DebugLogger {
    static String TAG = "prank-debug";
    private FirebaseAnalytics mFirebaseAnalytics;

    public static void logMessage(String message){
        Log.d(TAG, message);
    }

    public void firebaseLog(String message){
        // Analytics event names allow only letters, digits and underscores, so spaces are
        // stripped. For example, "Main Screen" becomes "MainScreen".
        message = message.replaceAll(" ", "");
        mFirebaseAnalytics.logEvent(message, null);
    }

    public void firebaseLogWithBundle(String item, String event){
        Bundle data = new Bundle();
        data.putString(FirebaseAnalytics.Param.ITEM_NAME, event);
        item = item.replaceAll(" ", "");
        mFirebaseAnalytics.logEvent(item, data);
    }

    public void initFirebaseLogger(Context context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
}
