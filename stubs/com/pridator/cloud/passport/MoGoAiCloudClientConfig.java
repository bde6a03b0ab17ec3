// Stand-in for the cloud client config: this car's sn from the carchat.sn setting.
package com.pridator.cloud.passport;

public class MoGoAiCloudClientConfig {
    private static final MoGoAiCloudClientConfig INSTANCE = new MoGoAiCloudClientConfig();

    public static MoGoAiCloudClientConfig getInstance() {
        return INSTANCE;
    }

    public String getSn() {
        return System.getProperty("carchat.sn", "SN-SELF-0001");
    }
}
