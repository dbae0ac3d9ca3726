/*
 * Common type for services, each reporting its service type.
 */
package nl.gallafen.communication.iface;

import nl.gallafen.train.accessory.ServiceType;

public interface Service {

  public ServiceType getType();
}
