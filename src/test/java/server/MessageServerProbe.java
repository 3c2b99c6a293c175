package server;

import java.util.HashSet;
import java.util.Set;

/**
 * Test-only view into the backend stand-in's state that its HTTP API does not show: the device
 * tokens registered through app/devices.
 */
public final class MessageServerProbe {

    private MessageServerProbe() {
    }

    public static Set<String> deviceTokens(Server server) {
        synchronized (server) {
            return new HashSet<>(server.devices.keySet());
        }
    }
}
