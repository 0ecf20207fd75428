/*
 * Shows a message in a long-duration Material Snackbar attached to the given view.
 */
package com.calrotor.utilities;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class NotificationHelper {

    public static void showSnackbarMessage(String message, View view){
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
