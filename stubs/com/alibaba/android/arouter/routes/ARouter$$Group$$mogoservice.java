// Stand-in launcher's ARouter group "mogoservice": the service APIs at /mogoservice/apis.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pridator.launcher.stub.MogoServiceApisImpl;

import java.util.Map;

/**
 * Maps path /mogoservice/apis to the provider MogoServiceApisImpl in group mogoservice.
 */
public class ARouter$$Group$$mogoservice implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/mogoservice/apis", RouteMeta.build(RouteType.PROVIDER, MogoServiceApisImpl.class, "/mogoservice/apis", "mogoservice", null, -1, -2147483648));
  }
}
