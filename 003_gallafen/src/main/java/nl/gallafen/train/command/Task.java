package nl.gallafen.train.command;

import java.util.logging.Logger;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.accessory.AbstractDeviceDriver;
import nl.gallafen.train.accessory.DeviceIo;

/**
 * Base for a driver that talks P50X over one serial link. It sets the link up when the model is
 * loaded, hands the version reply to {@link #onResponse(ImmutableList)} and, on each
 * {@link #process(int, boolean)}, reads the events it was told to poll.
 */
public abstract class Task extends AbstractDeviceDriver {

  private static final Logger LOG = Logger.getLogger(Task.class.getName());

  private final P50XConnection connection;

  /** The number of function bits sent beyond the first group; 0 when new functions are off */
  private final int extraFunctions;

  private final boolean readVersion;
  private final boolean pollSensors;
  private final boolean pollTrackEvents;

  protected Task(DeviceIo deviceIo, BaseSession session, int extraFunctions, boolean readVersion,
      boolean pollSensors, boolean pollTrackEvents) {
    super(session);
    this.connection = new P50XConnection(deviceIo, session.getErrorListener());
    this.extraFunctions = extraFunctions;
    this.readVersion = readVersion;
    this.pollSensors = pollSensors;
    this.pollTrackEvents = pollTrackEvents;
  }

  protected final P50XConnection getConnection() {
    return connection;
  }

  @Override
  public void initialize() {
    setProgress(10);
    connection.initialize();

    if (readVersion) {
      setProgress(50);
      onResponse(connection.readVersion());
    }

    setProgress(100);
    complete();
  }

  /**
   * Called with the payloads of the version reply, one per block.
   */
  protected abstract void onResponse(ImmutableList payloads);

  /**
   * Shows the text as the description of the device.
   */
  protected final void report(String text) {
    LOG.info(text);
    setLabel(text);
  }

  /**
   * One polling round: reads the events this task polls, unless the link is reserved by another
   * command.
   *
   * @param index the number of the round
   * @param reserved whether the link is reserved
   */
  void process(int index, boolean reserved) {
    if (reserved) {
      LOG.fine("P50X round " + index + " skipped, link reserved");
      return;
    }
    if (pollTrackEvents) {
      onTrackEvents(connection.readTrackEvents());
    }
    if (pollSensors) {
      onSensorEvents(connection.readSensorEvents());
    }
  }

  /** Called with the track events read in a polling round */
  protected void onTrackEvents(ImmutableList events) {
  }

  /** Called with the sensor events read in a polling round */
  protected void onSensorEvents(ImmutableList events) {
  }
}
