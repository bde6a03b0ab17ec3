// Stand-in for the launcher's shortcut to its service APIs (ARouter path /mogoservice/apis).
package com.pridator.module.common;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pridator.service.IMogoServiceApis;

public class MogoApisHandler {
    private static final MogoApisHandler INSTANCE = new MogoApisHandler();

    public static MogoApisHandler getInstance() {
        return INSTANCE;
    }

    public IMogoServiceApis getApis() {
        return (IMogoServiceApis) ARouter.getInstance().build("/mogoservice/apis").navigation();
    }
}
