// Stand-in for the launcher's floating dialog base (a plain Dialog).
package com.pridator.module.common.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseFloatDialog extends Dialog {
    public BaseFloatDialog(Context context) {
        super(context);
    }
}
