// Stand-in for the launcher's status manager (page and VR-mode status, user interaction).
package com.pridator.service.statusmanager;

public interface IMogoStatusManager {
    void registerStatusChangedListener(String key, StatusDescriptor descriptor, IMogoStatusChangedListener listener);

    void unregisterStatusChangedListener(String key, StatusDescriptor descriptor, IMogoStatusChangedListener listener);

    boolean isVrMode();

    void setUserInteractionStatus(String tag, boolean interacting, boolean fromUser);
}
