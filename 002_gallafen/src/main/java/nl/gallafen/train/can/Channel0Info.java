package nl.gallafen.train.can;

/**
 * The data of status channel 0 of a device: the number of its measurement channels, its serial
 * and article numbers, its name and description.
 */
final class Channel0Info {
  private final int flags;
  private final int serial;
  private final String article;
  private final String name;
  private final String description;

  Channel0Info(int flags, int serial, String article, String name, String description) {
    this.flags = flags & 0xFF;
    this.serial = serial;
    this.article = article;
    this.name = name;
    this.description = description;
  }

  /**
   * @return the first byte of the channel data
   */
  public int getFlags() {
    return flags;
  }

  /**
   * @return the number of measurement channels, which the first byte gives
   */
  public int getChannelCount() {
    return flags;
  }

  public int getSerial() {
    return serial;
  }

  public String getArticle() {
    return article;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }
}
