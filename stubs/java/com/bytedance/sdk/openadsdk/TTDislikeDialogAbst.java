// Stand-in for the ad SDK (not the real SDK): base class of an app's own dislike dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

public abstract class TTDislikeDialogAbst extends Dialog {

    public TTDislikeDialogAbst(Context context) {
        super(context);
    }
}
