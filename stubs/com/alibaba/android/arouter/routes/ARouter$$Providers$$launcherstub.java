// Stand-in launcher's ARouter provider index: IMogoServiceApis by type.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.pridator.launcher.stub.MogoServiceApisImpl;

import java.util.Map;

/**
 * Lets ARouter find MogoServiceApisImpl by its interface name IMogoServiceApis.
 */
public class ARouter$$Providers$$launcherstub implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.pridator.service.IMogoServiceApis", RouteMeta.build(RouteType.PROVIDER, MogoServiceApisImpl.class, "/mogoservice/apis", "mogoservice", null, -1, -2147483648));
  }
}
