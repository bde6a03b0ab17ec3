// Stand-in for the launcher's tip toast: shows an Android Toast and keeps the last text.
package com.pridator.eagle.core.utilcode.mogo.toast;

import android.widget.Toast;

import com.pridator.commons.AbsMogoApplication;

public class TipToast {
    private static String lastTip;

    public static void shortTip(String text) {
        lastTip = text;
        Toast.makeText(AbsMogoApplication.getApp(), text, Toast.LENGTH_SHORT).show();
    }

    public static String getLastTip() {
        return lastTip;
    }

    public static void reset() {
        lastTip = null;
    }
}
