package nl.gallafen.train.control;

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
}
