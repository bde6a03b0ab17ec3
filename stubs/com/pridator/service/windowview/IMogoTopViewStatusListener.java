// Stand-in for the launcher's top view add/remove listener.
package com.pridator.service.windowview;

import android.view.View;

public interface IMogoTopViewStatusListener {
    void beforeViewAddAnim(View view);

    void onViewAdded(View view);

    void beforeViewRemoveAnim(View view);

    void onViewRemoved(View view);
}
