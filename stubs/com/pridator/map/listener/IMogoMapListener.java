// Stand-in for the launcher's map listener interface (the module supplies none).
package com.pridator.map.listener;

public interface IMogoMapListener {
}
