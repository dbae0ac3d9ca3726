package nl.gallafen.train.can;

/**
 * The kind of a device on the CAN bus, from the device code of its ping reply.
 */
public enum DeviceKind {
  GFP(0x0000, true),
  GB(0x0010, true),
  GB2(0x0011, true),
  CONNECT6021(0x0020, false),
  MS2(0x0030, false),
  LINKS88(0x0040, false),
  GFP3(0x0050, true),
  WIRELESS(0xFFE0, false),
  CS_GUI(0xFFFF, false),
  UNKNOWN(-1, false);

  private final int code;
  private final boolean booster;

  private DeviceKind(int code, boolean booster) {
    this.code = code;
    this.booster = booster;
  }

  /**
   * @return the kind of the device code; UNKNOWN for a code that is none of these
   */
  public static DeviceKind fromCode(int code) {
    for (DeviceKind kind : values()) {
      if (kind.code == code) {
        return kind;
      }
    }
    return UNKNOWN;
  }

  public int getCode() {
    return code;
  }

  /**
   * @return true for a device that drives a track output
   */
  public boolean isBooster() {
    return booster;
  }
}
