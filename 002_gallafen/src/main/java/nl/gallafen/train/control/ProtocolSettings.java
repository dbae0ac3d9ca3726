package nl.gallafen.train.control;

import nl.gallafen.util.ImmutableList;

/**
 * Settings that carry the list of protocols a device is set up for.
 */
public interface ProtocolSettings {
  ImmutableList getProtocols();

  void setProtocols(ImmutableList protocols);
}
