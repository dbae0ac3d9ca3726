package nl.gallafen.train.model.protocol;

/**
 * Native state of an accessory as its protocol reports it.
 */
public interface ProtocolFamily {

  /** Returns whether the accessory is closed. */
  boolean isClosed();

  /** Returns whether the accessory is thrown. */
  boolean isThrown();

  /** Returns whether the accessory is active. */
  boolean isActive();
}
