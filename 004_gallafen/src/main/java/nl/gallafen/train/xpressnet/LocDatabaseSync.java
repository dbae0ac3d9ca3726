package nl.gallafen.train.xpressnet;

import java.io.IOException;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.model.Layout;

/**
 * A session with a MoBaSbS interface: plain XpressNet frames on its serial line; the track power
 * can be switched on as soon as the session has started.
 */
public final class LocDatabaseSync extends XpressNetController {

    /*-- Fields --------------------------------------------------------*/

    private final XpressNetConnection communicator;
    private final boolean enabledOnStart, sendCabinFlags;

    /*-- Constructors --------------------------------------------------*/

    public LocDatabaseSync(Layout layout,
                           ConnectionListener context,
                           Connection connection,
                           boolean enabledOnStart,
                           boolean sendCabinFlags,
                           boolean invertAccessoryOutput,
                           boolean newFunctions) {
        super(layout, context, 0, 0, invertAccessoryOutput, newFunctions);
        this.enabledOnStart = enabledOnStart;
        this.sendCabinFlags = sendCabinFlags;
        communicator = new LenzLink(this, connection, getSink());
    }

    /*-- Properties ----------------------------------------------------*/

    /*-- XpressNetController -------------------------------------------*/

    @Override
    protected XpressNetConnection getCommunicator() {
        return communicator;
    }

    @Override
    protected void initReset() throws IOException {
        super.initReset();
        if (enabledOnStart)
            sendGo();
    }
}
