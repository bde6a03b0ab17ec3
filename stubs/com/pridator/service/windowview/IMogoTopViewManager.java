// Stand-in for the launcher's top view manager (views shown across the top of the screen).
package com.pridator.service.windowview;

import android.view.View;
import android.view.ViewGroup;

public interface IMogoTopViewManager {
    void addView(View view, ViewGroup.MarginLayoutParams params, IMogoTopViewStatusListener listener);

    void removeView(View view);
}
