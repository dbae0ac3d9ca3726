/*
 * Turns ASCII messages from a SpeedReader into speed readings. Each message starts with '*' and a
 * decimal pulse count, which is scaled to km/h for the layout's scale and passed to setSpeed. The
 * count may be followed by ";V" and a major.minor version, parsed only until one has been stored
 * and then published as device data. onStart starts the reader before publishing defaults, and
 * onInit clears devices before stopping it.
 */
package nl.gallafen.train.speed;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.model.SpeedDeviceType;
import nl.gallafen.train.input.Scale;

public final class SpeedSensor extends SpeedDevice {
  private final SpeedReader reader;
  /**
   * Volatile, so a version set from the reader callback is seen by later reads; once set, version
   * text is no longer parsed.
   */
  private volatile Version version;

  public SpeedSensor(Connection connection, SpeedContext context) {
    super(connection, context, SpeedDeviceType.SPEED_CAT);
    reader = new SpeedReader(connection, context.getOwner(), this::parseMessage);
  }

  @Override
  public final void onStart() {
    reader.start();
    onError();
    resetDefaults();
  }

  @Override
  protected final void onInit() {
    clearDevices();
    reader.stop();
  }

  private void parseMessage(byte[] message, int length) {
    int offset = 0;
    int value;
    value = message[offset++] & 0xFF;
    // Messages without a leading '*' are ignored entirely.
    if (value != '*') {
      return;
    }
    int speedPulses = 0;
    // Stops at the first non-digit or at the end; e.g. "*42;V1.3" yields 42 and leaves value at
    // ';' with offset 4.
    for (; offset < length;) {
      value = message[offset++] & 0xFF;
      if (value < '0' || value > '9') {
        break;
      }

      speedPulses = speedPulses * 10 + (value - '0');
    }
    // Pulses are reported even when no digits followed, giving 0.
    reportPulses(speedPulses);
    // If the digits ran to the end, value is still a digit, so the version branch is skipped.
    if (value == ';' && version == null && offset < length) {
      // A message ending at ';' carries no version and is not read further.
      value = message[offset++] & 0xFF;
      // Check if it contains a version (e.g. ";V99.9")
      if (value == 'V') {
        int versionMajor = 0;
        int versionMinor = 0;
        for (; offset < length;) {
          value = message[offset++] & 0xFF;
          if (value < '0' || value > '9') {
            break;
          }

          versionMajor = versionMajor * 10 + (value - '0');
        }
        // Minor stays 0 when no '.' follows the major digits; in the example, '1' then '.' then
        // '3' gives version 1.3.
        if (value == '.') {
          for (; offset < length;) {
            value = message[offset++] & 0xFF;
            if (value < '0' || value > '9') {
              break;
            }

            versionMinor = versionMinor * 10 + (value - '0');
          }
        }
        setVersion(Version.of(versionMajor, versionMinor));
        return;
      }
    }
  }

  private void setVersion(Version version) {
    this.version = version;
    publish(NodeGroup.of(version.getVersionString()));
  }

  private void reportPulses(int speedPulses) {
    Scale limits = getDecoderSettings().getSensor();
    double speedFactor = speedFactorFor(limits);
    if (Double.isNaN(speedFactor)) {
      return;
    }

    // Converts the pulse count to km/h for the layout's scale
    float speed = (float) (SCALE_FACTOR * speedFactor * speedPulses * limits.getRatio());
    setSpeed(speed);
  }

  /**
   * Small scales (N, TT) use a lower factor than the larger O, S, OO and HO family; any other
   * Scale value yields NaN.
   */
  private static double speedFactorFor(Scale limits) {
    double factor;
    // A null Scale throws NullPointerException here, as a switch on a null enum does.
    switch (limits) {
      case N_UK:
      case N:
      case TT:
        factor = 0.00375;
        break;
      case O_US:
      case O_UK:
      case I:
      case O:
      case S:
      case OO:
      case HO:
        factor = 0.00595;
        break;
      default:
        // NaN makes reportPulses drop the reading, so nothing is published for unlisted scales.
        factor = Double.NaN;
        break;
    }
    return factor;
  }

  private static final double SCALE_FACTOR = 1.413716694115407;
}
