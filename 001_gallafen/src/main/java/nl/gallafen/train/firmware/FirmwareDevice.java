package nl.gallafen.train.firmware;

/**
 * A device whose firmware can be installed: its name, as the firmware files carry it, and the code
 * it reports in its version reply.
 */
public enum FirmwareDevice {
  ;

  private final String label;
  private final int code;

  FirmwareDevice(String label, int code) {
    this.label = label;
    this.code = code;
  }

  public String getName() {
    return label;
  }

  public int getCode() {
    return code;
  }
}
