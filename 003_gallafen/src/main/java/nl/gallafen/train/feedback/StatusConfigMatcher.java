/*
 * Filters STATUS_CONFIG replies for one address and index. Any 8-byte frame matches, but it is
 * collected only when its index directly follows the last collected one. A matching 5-byte reply
 * ends the exchange. A matching 6-byte reply ends it only when its byte 5 equals the last
 * collected sequence number.
 */
package nl.gallafen.train.feedback;

import nl.gallafen.train.can.Cs2Command;
import nl.gallafen.train.can.Cs2Message;
import nl.gallafen.train.can.ResponseFilter;

public final class StatusConfigMatcher implements ResponseFilter {

  private final int address, index;

  /**
   * Starts at 0, so the first collected frame must have index 1; a gap stops further collection.
   */
  private int sequence;

  public StatusConfigMatcher(final int address, final int index) {
    this.address = address;
    this.index = index;
  }

  @Override
  public boolean isMatch(final Cs2Message p) {
    if (p.getCommand() == Cs2Command.STATUS_CONFIG) {
      switch (p.dataLength()) {
      case 5:
      case 6:
        return p.getInt(0) == address && p.byteAt(4) == index;
      case 8:
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean shouldCollect(final Cs2Message p) {
    if (p.getCommand() == Cs2Command.STATUS_CONFIG &&
        p.dataLength() == 8) {
      int seqnr = p.getIndex();
      if (seqnr == sequence + 1) {
        sequence = seqnr;
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isDone(final Cs2Message p) {
    if (p.getCommand() == Cs2Command.STATUS_CONFIG) {
      switch (p.dataLength()) {
      case 5:
      case 6:
        return p.getInt(0) == address && p.byteAt(4) == index &&
               (p.dataLength() == 5 || sequence == p.byteAt(5));
      }
    }
    return false;
  }

}
