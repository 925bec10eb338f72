/*
 * Shows short Android toasts, one for a plain message and one that puts an error code in front.
 */
package com.fh.library.tools.utils;

import android.content.Context;
import android.widget.Toast;

public class TToast {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows an SDK error as "code: message".
     */
    public static void showError(Context context, int code, String msg) {
        // Code 5 with "no fill" shows "5: no fill".
        show(context, code + ": " + msg);
    }
}
