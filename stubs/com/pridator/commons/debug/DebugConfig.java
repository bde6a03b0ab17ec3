// Stand-in for the launcher's debug config: net mode and car machine type from the carchat.* settings.
package com.pridator.commons.debug;

public class DebugConfig {
    public static int netMode = Integer.getInteger("carchat.netMode", 1);

    private static Integer carMachineType;

    public static int getCarMachineType() {
        return carMachineType != null ? carMachineType : Integer.getInteger("carchat.carMachineType", 1);
    }

    /** null goes back to the carchat.carMachineType setting. */
    public static void setCarMachineType(Integer type) {
        carMachineType = type;
    }
}
