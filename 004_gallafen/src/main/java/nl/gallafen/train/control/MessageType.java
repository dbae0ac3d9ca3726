package nl.gallafen.train.control;

/**
 * Identifies different types of messages
 */
public enum MessageType
{
  UNKNOWN,
  REPLY,
  EVENT;
  
  /**
   * True for REPLY and EVENT.
   */
  public boolean isKnown()
  {
    return this != UNKNOWN;
  }
}
