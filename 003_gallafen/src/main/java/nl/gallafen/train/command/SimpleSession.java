/*
 * Session driven through the simple CommandSession. DCC frames are always 17 long and other
 * protocols 5, whatever the new-functions setting, which defaults to on.
 */
package nl.gallafen.train.command;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.simple.CommandSession;
import nl.gallafen.train.control.protocol.Protocol;

public final class SimpleSession extends BaseSession {

    public SimpleSession(ControllerContext store) {
        super(store, true);
    }

    @Override
    public int frameLength(Protocol protocol) {
        return protocol.getType().isDcc() ? 17 : 5;
    }

    @Override
    public ModelListener createDriver(DeviceIo deviceIo) {
        return new CommandSession(deviceIo, this);
    }
}
