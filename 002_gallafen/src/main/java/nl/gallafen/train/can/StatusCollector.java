package nl.gallafen.train.can;

/**
 * Collects a STATUS_CONFIG transfer of one device and index: 8-byte frames are the data chunks,
 * taken in the order of their chunk numbers, and a 5- or 6-byte frame for the device and index
 * ends it.
 */
final class StatusCollector implements ResponseFilter {
  private final int address;
  private final int index;
  private int sequence;

  StatusCollector(int address, int index) {
    this.address = address;
    this.index = index;
    // Chunk numbering starts at 1.
    this.sequence = 1;
  }

  @Override
  public boolean isMatch(Cs2Message response) {
    if (response.getCommand() == Cs2Command.STATUS_CONFIG) {
      switch (response.dataLength()) {
        case 5:
        case 6:
          return isEnd(response);
        case 8:
          return true;
        default:
          return false;
      }
    }
    return false;
  }

  @Override
  public boolean shouldCollect(Cs2Message message) {
    if (message.getCommand() == Cs2Command.STATUS_CONFIG && message.dataLength() == 8
        && message.getIndex() == sequence) {
      sequence++;
      return true;
    }
    return false;
  }

  @Override
  public boolean isDone(Cs2Message message) {
    if (message.getCommand() == Cs2Command.STATUS_CONFIG) {
      int length = message.dataLength();
      return (length == 5 || length == 6) && isEnd(message);
    }
    return false;
  }

  private boolean isEnd(Cs2Message message) {
    return message.getInt(0) == address && message.byteAt(4) == index;
  }
}
