// Stand-in for the car-chatting provider API that other launcher modules compile against.
package com.zhidao.carchattingprovider;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface ICarsChattingProvider extends IProvider {
    void call(Map<String, String> params);

    void addFriend(String flag, Context context, String friendSn, ICallProviderResponse response);

    void canCall(String flag, Context context, ICallProviderResponse response);

    void getUserInfo(String flag, Context context, String sn, ICallProviderResponse response);

    void isFriend(String flag, Context context, String friendSn, ICallProviderResponse response);

    void isOnLine(String flag, Context context, String sn, ICallProviderResponse response);

    void initVehicleTeamContainer(String flag, int containerId, FragmentActivity activity);

    void registerCallWindowStatusListener(String flag, Context context, ICallProviderResponse response);

    void unRegisterCallWindowStatusListener(String flag, Context context);

    void registerUserWindowStatusListener(String flag, Context context, ICallProviderResponse response);

    void unRegisterUserWindowStatusListener(String flag, Context context);

    void showUserWindow(String flag, MogoDriverInfo mogoDriverInfo, Context context);

    void hideUserWindow(String flag, Context context, ICallProviderResponse response);

    void invisibleUser(String flag, Context context, ICallProviderResponse response);
}
