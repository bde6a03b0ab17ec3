// Stand-in for the launcher's marker-click listener interface (the module supplies none).
package com.pridator.map.marker;

public interface IMogoMarkerClickListener {
}
