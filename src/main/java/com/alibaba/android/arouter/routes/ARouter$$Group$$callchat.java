/*
 * Registers the two routes of the callchat group with ARouter: when this group is loaded it fills
 * the given map, keyed by path, with metadata that marks each target class as a provider in the
 * callchat group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pridator.module.carchatting.card.CallChatProvider;
import com.pridator.module.carchatting.invoke.CarsChattingProvider;

import java.util.Map;

public class ARouter$$Group$$callchat implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/callchat/provider", RouteMeta.build(RouteType.PROVIDER, CarsChattingProvider.class, "/callchat/provider", "callchat", null, -1, -2147483648));
    atlas.put("/callchat/ui", RouteMeta.build(RouteType.PROVIDER, CallChatProvider.class, "/callchat/ui", "callchat", null, -1, -2147483648));
  }
}
