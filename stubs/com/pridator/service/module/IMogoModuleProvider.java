// Stand-in for the launcher's module entry interface (a card module loaded through ARouter).
package com.pridator.service.module;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.pridator.map.listener.IMogoMapListener;
import com.pridator.map.location.IMogoLocationListener;
import com.pridator.map.marker.IMogoMarkerClickListener;
import com.pridator.map.navi.IMogoNaviListener;

public interface IMogoModuleProvider extends IProvider {
    String getModuleName();

    int getType();

    String getAppName();

    String getAppPackage();

    IMogoModuleLifecycle getCardLifecycle();

    IMogoMapListener getMapListener();

    IMogoLocationListener getLocationListener();

    IMogoMarkerClickListener getMarkerClickListener();

    IMogoNaviListener getNaviListener();

    Fragment createFragment(Context context, Bundle data);

    View createView(Context context);

    void onDestroy();
}
