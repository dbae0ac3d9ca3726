package nl.gallafen.train.accessory.fmz;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.bytes.Payload;
import nl.gallafen.train.command.FmzSession;
import nl.gallafen.train.command.Task;

/**
 * Driver of an FMZ session: reads the version once and polls the track events and the sensors.
 */
public final class Session extends Task {

  public Session(DeviceIo deviceIo, FmzSession session) {
    super(deviceIo, session, (session.isNewFunctions()) ? 8 : 0, true, true, true);
  }

  @Override
  protected void onResponse(ImmutableList payloads) {
    StringBuilder buffer = new StringBuilder("FMZ ");
    for (Payload payload : (Iterable<Payload>) payloads) {
      payload.appendTo(buffer, ".");
      buffer.append(' ');
    }
    report(buffer.toString().trim());
  }
}
