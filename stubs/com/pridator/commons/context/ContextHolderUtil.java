// Stand-in for the launcher's holder of the current activity context.
package com.pridator.commons.context;

import android.content.Context;

public class ContextHolderUtil {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context activity) {
        context = activity;
    }
}
