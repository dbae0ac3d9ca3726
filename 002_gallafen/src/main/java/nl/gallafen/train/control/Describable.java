package nl.gallafen.train.control;

import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.communication.iface.Service;

/**
 * What an interface tells about itself: the title and number of its owner, the network it is
 * reached through, its speed range and the priority of its messages.
 */
public interface Describable {
  String getTitle();

  int getNumber();

  Service getHardware();

  int getMaxSpeed();

  int getSpeedSteps();

  /**
   * Null when the interface gives its messages no priority of its own.
   */
  Byte getPriority();

  /**
   * The time in milliseconds that opening a connection may take.
   */
  int DEFAULT_TIMEOUT = 1000;

  /**
   * The network address of the hardware as "host:port"; null when it isn't reached over the
   * network.
   */
  default String getAddress() {
    Service hardware = getHardware();
    if (hardware instanceof DatagramService) {
      DatagramService service = (DatagramService) hardware;
      return service.getName() + ':' + service.getPort();
    }
    return null;
  }

  default int getTimeout() {
    return DEFAULT_TIMEOUT;
  }
}
