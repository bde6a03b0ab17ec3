// Stand-in for the launcher's intent manager that hands voice actions to listeners.
package com.pridator.service.intent;

public interface IMogoIntentManager {
    void registerIntentListener(String action, IMogoIntentListener listener);

    void unregisterIntentListener(String action, IMogoIntentListener listener);
}
