// Stand-in for the launcher's service API hub that modules reach at ARouter path /mogoservice/apis.
package com.pridator.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.pridator.map.IMogoMapService;
import com.pridator.service.analytics.IMogoAnalytics;
import com.pridator.service.intent.IMogoIntentManager;
import com.pridator.service.network.IMogoNetwork;
import com.pridator.service.statusmanager.IMogoStatusManager;
import com.pridator.service.windowview.IMogoTopViewManager;
import com.pridator.service.windowview.IMogoWindowManager;

public interface IMogoServiceApis extends IProvider {
    IMogoWindowManager getWindowManagerApi();

    IMogoTopViewManager getTopViewManager();

    IMogoStatusManager getStatusManagerApi();

    IMogoMapService getMapServiceApi();

    IMogoIntentManager getIntentManagerApi();

    IMogoAnalytics getAnalyticsApi();

    IMogoNetwork getNetworkApi();
}
