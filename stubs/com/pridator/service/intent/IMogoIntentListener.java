// Stand-in for the launcher's intent (voice action) listener.
package com.pridator.service.intent;

import android.content.Intent;

public interface IMogoIntentListener {
    void onIntentReceived(String cmd, Intent intent);
}
