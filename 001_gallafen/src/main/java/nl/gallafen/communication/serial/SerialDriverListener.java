package nl.gallafen.communication.serial;

/**
 * Listener told when a serial driver has been opened.
 */
public interface SerialDriverListener
{
  /**
   * @param driver the driver that was opened.
   */
  public void driverOpened(SerialDriver driver);
}
