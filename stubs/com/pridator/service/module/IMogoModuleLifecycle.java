// Stand-in for the launcher's card lifecycle interface (no member is called by the module).
package com.pridator.service.module;

public interface IMogoModuleLifecycle {
}
