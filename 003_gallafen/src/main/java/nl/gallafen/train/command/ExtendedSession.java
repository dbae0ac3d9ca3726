package nl.gallafen.train.command;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.model.AccessMode;
import nl.gallafen.train.model.CommandSpec;

/**
 * Session that answers with a version reader and uses its own command flags.
 */
public final class ExtendedSession extends BaseSession {

    private static final CommandSpec flags = CommandSpec.create(
            1024, false, AccessMode.WRITE_BYTE, AccessMode.READ_BYTE);

    public ExtendedSession(ControllerContext store) {
        super(store, false);
    }

    @Override
    public final int frameLength(Protocol protocol) {
        // DCC frames are 17 long with new functions, 9 without; other protocols use 5.
        return protocol.getType().isDcc() ? (isNewFunctions() ? 17 : 9) : 5;
    }

    @Override
    public CommandSpec getFlags() {
        return flags;
    }

    @Override
    public ModelListener createHandler(DeviceIo deviceIo) {
        return new VersionReader(deviceIo, this);
    }
}
