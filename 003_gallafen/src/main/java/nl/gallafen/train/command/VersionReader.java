/*
 * Task that turns the version reply blocks into one labelled text line and reports it.
 */
package nl.gallafen.train.command;

import nl.gallafen.util.Codecs;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.bytes.Payload;

public final class VersionReader extends Task {

  public VersionReader(DeviceIo deviceIo, ExtendedSession session) {
    // The second task argument follows the session's new-functions setting: 8 when it is on, 0
    // when it is off.
    super(deviceIo, session, (session.isNewFunctions()) ? 8 : 0, true, false, true);
  }

  @Override
  protected void onResponse(ImmutableList payloads) {
    // Only the first six blocks get a label; later blocks are appended without one.
    String[] labels = { "SPU", "KPU", "PPU", "LIPU", "DNG", "Serial" };
    StringBuilder buffer = new StringBuilder();

    int i = 0;
    for (Payload payload : (Iterable<Payload>) payloads) {
      int length = payload.length();

      if (i > 0) {
        buffer.append(", ");
      }
      if (i < labels.length) {
        buffer.append(labels[i]).append('=');
      }

      switch (length) {
      // A one-byte block goes through appendHexDigits with a "." separator. A two-byte block
      // writes byte 1 that way and then byte 0 as a hex byte. Any other length is appended whole.
      case 1:
        Codecs.appendHexDigits(buffer, payload.byteAt(0), ".");
        break;
      case 2:
        Codecs.appendHexDigits(buffer, payload.byteAt(1), ".");
        Codecs.appendHexByte(buffer, payload.byteAt(0));
        break;
      default:
        payload.appendTo(buffer, "");
        break;
      }

      i++;
    }

    this.report(buffer.toString());
  }
}
