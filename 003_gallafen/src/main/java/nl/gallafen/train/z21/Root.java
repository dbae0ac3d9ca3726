package nl.gallafen.train.z21;

import nl.gallafen.train.accessory.DeviceIo;

/**
 * Driver of a session made with {@link PollingRateSettings}; its name is also that of the logger
 * shared by the Z21 classes.
 */
final class Root extends AbstractController
{
  private final XpressNetController sender;

  /**
   * Seconds between two polls of the device, as set when the driver was made.
   */
  private final int pollingRate;

  Root(final DeviceIo deviceIo, final PollingRateSettings settings)
  {
    super(settings);
    pollingRate = settings.getPollingRate();
    sender = new XpressNetController(
        deviceIo, settings.getErrorListener(), message -> handleMessage((Message) message));
  }

  @Override
  protected XpressNetController getSender()
  {
    return sender;
  }

  int getPollingRate()
  {
    return pollingRate;
  }
}
