// Stand-in for the launcher's status kinds that the module listens to.
package com.pridator.service.statusmanager;

public enum StatusDescriptor {
    MAIN_PAGE_RESUME,
    VR_MODE
}
