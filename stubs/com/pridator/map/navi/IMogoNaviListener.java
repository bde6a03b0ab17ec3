// Stand-in for the launcher's navigation listener interface (the module supplies none).
package com.pridator.map.navi;

public interface IMogoNaviListener {
}
