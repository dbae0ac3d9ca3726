package nl.gallafen.train.accessory.simple;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.bytes.Payload;
import nl.gallafen.train.command.SimpleSession;
import nl.gallafen.train.command.Task;

/**
 * Driver of a simple session: reads the version once and polls the track events.
 */
public final class CommandSession extends Task {

    public CommandSession(DeviceIo deviceIo, SimpleSession session) {
        super(deviceIo, session, (session.isNewFunctions()) ? 8 : 0, true, false, true);
    }

    @Override
    protected void onResponse(ImmutableList payloads) {
        StringBuilder buffer = new StringBuilder();
        for (Payload payload : (Iterable<Payload>) payloads) {
            if (buffer.length() > 0) {
                buffer.append(", ");
            }
            payload.appendTo(buffer, ".");
        }
        report(buffer.toString());
    }
}
