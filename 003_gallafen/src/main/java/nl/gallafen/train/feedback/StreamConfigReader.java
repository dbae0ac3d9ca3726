/*
 * Follows one CONFIG_STREAM transfer. A 6- or 7-byte header stores its first int and a 16-bit
 * value, each 8-byte frame is collected and subtracts 8 from the remaining count, and an 8-byte
 * frame seen with at most 8 remaining ends the transfer. Replies to CONFIG_REQUEST match too.
 */
package nl.gallafen.train.feedback;

import nl.gallafen.train.can.Cs2Command;
import nl.gallafen.train.can.Cs2Message;
import nl.gallafen.train.can.ResponseFilter;

/** Receive data streams from device.
 *
 * <p>The stream reader can be used as filter
 * on the CAN link.</p>
 */
public final class StreamConfigReader implements ResponseFilter {

  /**
   * Held from the last header and only replaced by a new one, so the same reader carries state
   * between transfers.
   */
  private int startAddress, remaining;
  private short value;


  public StreamConfigReader() {
    // Nothing to do here.
  }


  @Override
  public boolean isMatch(final Cs2Message p) {
    final Cs2Command type = p.getCommand();
    switch (type) {
    case CONFIG_STREAM:
        final int dataLength = p.dataLength();
        if (dataLength == 8) {
          return true;
        }
        else if (dataLength == 6 || dataLength == 7) {
          final int startAddress = p.getInt(0);
          final int value = p.getShort(4);
          // The first int sets both the start address and the remaining count; with 24, two
          // collected frames leave 8, so the next 8-byte frame satisfies isDone.
          this.startAddress = this.remaining = startAddress;
          // Only the low 16 bits are kept.
          this.value = (short) value;
          return true;
        }
        break;
    case CONFIG_REQUEST:
      return p.isReply();
    default:
      break;
    }
    return false;
  }

  @Override
  public boolean shouldCollect(final Cs2Message p) {
    if (p.getCommand() == Cs2Command.CONFIG_STREAM) {
      final int dataLength = p.dataLength();
      if (dataLength == 8) {
        this.remaining -= dataLength;
        return true;
      }
    }
    return false;
  }


  @Override
  public boolean isDone(final Cs2Message p) {
    if (p.getCommand() == Cs2Command.CONFIG_STREAM) {
      final int dataLength = p.dataLength();
      if (dataLength == 8 && this.remaining <= dataLength) {
        return true;
      }
    }
    return false;
  }


  public int getStartAddress() {
    return this.startAddress;
  }

  public short getValue() {
    return this.value;
  }


}
