// Stand-in for the launcher's analytics service.
package com.pridator.service.analytics;

import java.util.Map;

public interface IMogoAnalytics {
    void track(String eventName, Map<String, Object> data);
}
