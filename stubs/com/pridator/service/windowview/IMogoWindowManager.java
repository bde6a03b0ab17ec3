// Stand-in for the launcher's floating window manager.
package com.pridator.service.windowview;

import android.view.View;
import android.widget.FrameLayout;

public interface IMogoWindowManager {
    void addView(View view, FrameLayout.LayoutParams params, boolean touchable);

    void removeView(View view);
}
