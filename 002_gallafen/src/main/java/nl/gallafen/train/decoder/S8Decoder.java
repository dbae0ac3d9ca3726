/*
 * Configures S8 feedback modules while functions load: it sends the configured base module and
 * module count as EXTRA2 requests, logs the values echoed back, and then runs the inherited
 * loading. Incoming messages go straight to dispatchMessage through the communicator built in the
 * constructor. Locomotive speed changes are applied with updateLocSpeed.
 */
package nl.gallafen.train.decoder;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.model.Locomotive;

/**
 * Controller implementation that configures the S8 feedback modules on start-up.
 */
public final class S8Decoder extends AbstractXpressNetController {

    private static final Logger logger = Logger.getLogger(S8Decoder.class.getName());
    /**
     * Both requests use this opcode, and their reply checks test for it.
     */
    private static Opcode opcode = Opcode.EXTRA2;
    private final XpressNetCommunicator sender;
    private static final int BASE_MODULE_CMD = 0xF1;
    private static final int MODULE_COUNT_CMD = 0xF2;
    private final int baseModule;
    private final int moduleCount;

    public S8Decoder(Connection connection, S8Config config) {
        super(config);
        this.baseModule = config.getBaseModule();
        this.moduleCount = config.getModuleCount();
        this.sender = new XpressNetCommunicator(connection, config.getOwner(),
                message -> dispatchMessage((XpressNetMessage) message));
    }

    @Override
    protected XpressNetCommunicator getConnection() {
        return sender;
    }

    @Override
    protected boolean isLegacyProtocol() {
        return false;
    }

    @Override
    protected void onLocSpeed(Locomotive loc, int speed) {
        updateLocSpeed(loc, speed);
    }

    @Override
    protected void loadFunctions() {
        if (baseModule > 0) {
            // The 1-based base module is sent zero-based and doubled, so base module 3 sends 4; a
            // count of 5 sends 10. A zero or negative setting sends nothing.
            sendOpsCommand((baseModule - 1) << 1);
        }
        if (moduleCount > 0) {
            requestModuleCount(moduleCount << 1);
        }
        // The inherited loading runs only after both requests have returned.
        super.loadFunctions();
    }

    private void sendOpsCommand(int moduleOffset) {
        XpressNetMessage result = getConnection().request(opcode, BASE_MODULE_CMD, moduleOffset);
        // A reply counts only when it has the same opcode and echoes the command in byte 1. Its
        // value is only logged, and a null or other reply is ignored.
        if (result != null && result.getOpcode() == opcode && result.getByte(1) == BASE_MODULE_CMD) {
            int value = result.getByte(2);
            if (logger.isLoggable(Level.CONFIG)) {
                logger.config("S8 base module: " + value);
            }
        }
    }

    private void requestModuleCount(int moduleOffset) {
        XpressNetMessage result = getConnection().request(opcode, MODULE_COUNT_CMD, moduleOffset);
        if (result != null && result.getOpcode() == opcode && result.getByte(1) == MODULE_COUNT_CMD) {
            int value = result.getByte(2);
            if (logger.isLoggable(Level.CONFIG)) {
                logger.config("S8 module count: " + value);
            }
        }
    }
}
