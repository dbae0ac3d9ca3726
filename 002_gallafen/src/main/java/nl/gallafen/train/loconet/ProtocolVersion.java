package nl.gallafen.train.loconet;

/**
 * The LocoNet protocol version of an interface: the default one with 128 speed steps, or the
 * large one with 512.
 */
public enum ProtocolVersion {
  DEFAULT,
  LARGE;

  /**
   * @return true when this version allows 512 speed steps.
   */
  public boolean isLarge() {
    return this == LARGE;
  }
}
