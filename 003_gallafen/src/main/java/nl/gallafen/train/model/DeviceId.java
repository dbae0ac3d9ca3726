package nl.gallafen.train.model;

/**
 * Numeric id of a device on a bus; zero means no id.
 */
public final class DeviceId {

  private final long id;

  public DeviceId(long id) {
    this.id = id;
  }

  public boolean hasId() {
    return id != 0;
  }

  public boolean sameAs(DeviceId other) {
    return other != null && id == other.id;
  }

  /**
   * Appends the id in hexadecimal.
   */
  public void appendTo(StringBuilder buffer) {
    buffer.append(Long.toHexString(id).toUpperCase());
  }
}
