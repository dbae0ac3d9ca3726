/*
 * Base for network sessions, giving subclasses a way to require a network-type service.
 * asNetworkInfo throws IOException, unchecked, when the service is null or not a network type.
 * Otherwise it casts the service to DatagramService.
 */
package nl.gallafen.train.accessory;

import java.io.IOException;

import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.communication.iface.Service;

public abstract class NetworkTransport implements Session {
    protected static final DatagramService asNetworkInfo(Service service) {
        try {
            if (service == null || !service.getType().isNetwork()) {
                throw new IOException("No network info specified");
            }
            return (DatagramService) service;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
