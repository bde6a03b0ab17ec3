/*
 * Maps provider interface names to route metadata, so ARouter can find each provider by the
 * interface it is requested as and not only by path. Each entry's path and group must match the
 * entry for the same class in ARouter$$Group$$callchat.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.pridator.module.carchatting.card.CallChatProvider;
import com.pridator.module.carchatting.invoke.CarsChattingProvider;

import java.util.Map;

public class ARouter$$Providers$$mogomodulecarchatting implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.zhidao.carchattingprovider.ICarsChattingProvider", RouteMeta.build(RouteType.PROVIDER, CarsChattingProvider.class, "/callchat/provider", "callchat", null, -1, -2147483648));
    providers.put("com.pridator.service.module.IMogoModuleProvider", RouteMeta.build(RouteType.PROVIDER, CallChatProvider.class, "/callchat/ui", "callchat", null, -1, -2147483648));
  }
}
