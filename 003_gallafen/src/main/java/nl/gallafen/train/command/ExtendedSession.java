/*
 * Session with the default interval and new functions off by default; its driver is a
 * VersionReader. DCC frames are 17 long with new functions on, 9 with them off, and 5 for other
 * protocols. Its capabilities allow both reading and writing CV bytes.
 */
package nl.gallafen.train.command;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Capabilities;

public final class ExtendedSession extends BaseSession {

    private static final Capabilities flags = Capabilities.ofMain(
            1024, false, CvMode.WRITE_BYTE, CvMode.READ_BYTE);

    public ExtendedSession(ControllerContext store) {
        super(store, false);
    }

    @Override
    public final int frameLength(Protocol protocol) {
        return protocol.getType().isDcc() ? (isNewFunctions() ? 17 : 9) : 5;
    }

    @Override
    public Capabilities getFlags() {
        return flags;
    }

    @Override
    public ModelListener createDriver(DeviceIo deviceIo) {
        // Passes itself so that the reader can consult isNewFunctions.
        return new VersionReader(deviceIo, this);
    }
}
