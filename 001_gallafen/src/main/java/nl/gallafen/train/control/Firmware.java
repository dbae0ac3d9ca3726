package nl.gallafen.train.control;

import java.io.File;

import nl.gallafen.app.Version;
import nl.gallafen.util.ProgressListener;

/**
 * Reads, writes, verifies and installs the firmware image of a device. The image is held by the
 * implementation between the calls.
 */
public interface Firmware {

  /**
   * The version last read from the device, or null.
   */
  Version getVersion();

  void setProgressListener(ProgressListener listener);

  void readVersion();

  void loadHexFile(File file);

  void saveHexFile(File file);

  /**
   * Writes the held image to the device.
   */
  void upload();

  /**
   * Reads the device's image into this one.
   */
  void download();

  /**
   * True when the device holds the same image as this one.
   */
  boolean verify();

  void install();

  void cancel();
}
