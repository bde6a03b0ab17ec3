// Stand-in for the launcher's location listener interface (the module supplies none).
package com.pridator.map.location;

public interface IMogoLocationListener {
}
