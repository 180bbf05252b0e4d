/*
 * Shows a long toast with the given text; the int overload first resolves a string resource
 * through the same context.
 */
package com.norvofen.shearchimagereverse.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showErrorToast(Context context, int messageId) {
        showErrorToast(context, context.getString(messageId));
    }
}
