// Stand-in for the launcher's network service that builds HTTP API clients.
package com.pridator.service.network;

public interface IMogoNetwork {
    <T> T createNoCallAdapter(Class<T> service, String host);
}
