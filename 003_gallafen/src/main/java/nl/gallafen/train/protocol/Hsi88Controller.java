/*
 * Drives HSI-S88 feedback modules. It starts a connection, asks for the version, sends the module
 * configuration and checks that the device reports the same module count, then turns module-state
 * messages into feedback updates. Replies the connection waits for come back from sendAndWait;
 * other messages reach handleEvent through the processor and are dispatched by type. Input and
 * module messages arriving as events are applied only while the controller is running. moduleCount
 * is volatile and holds the count from whichever CONFIG message was read last.
 */
package nl.gallafen.train.protocol;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ProtocolController;
import nl.gallafen.train.control.s88.ModuleConfig;

/** Controller implementation, with buffering connection to HSI-S88 modules. */
public final class Hsi88Controller extends ProtocolController {
    public Hsi88Controller(
        final DeviceIo    io,
        final ProtocolContext context
    ) {
        super(context);
        moduleInfo = context.getModuleConfig();
        // Sends are spaced at least 50 ms apart, and messages handed to the processor go to
        // handleEvent.
        connection = new Hsi88Connection(
            io,
            context.getErrorListener(),
            (message) -> this.handleEvent((Hsi88Message) message),
            50
        );
    }

    @Override
    public void initialize() {
        // Progress moves through 0, 20, 40, 70 and 100 percent.
        reportProgress(0);
        connection.start();

        // Request version
        reportProgress(20);
        requestVersion();

        // Number of modules
        reportProgress(40);
        // The configuration is sent only while running, and at most twice with a 500 ms pause
        // between tries. The result is only logged, and finishInit runs in every case.
        if (isRunning() && !isConfigComplete()) {
            waitMillis(500);

            // Second try
            reportProgress(70);
            if (isConfigComplete()) {
                logger.config("Initalization in two steps");
            } else {
                logger.warning("Could not initialize");
            }
        }

        reportProgress(100);
        finishInit();
    }

    /** Stops device connection. */
    @Override protected void onStop() { connection.stop(); }
    public int getModuleCount() { return moduleCount; }

    private boolean isConfigComplete() {
        // The first three module counts are sent as CONFIG arguments, each cut to one byte.
        final int module = moduleInfo.getModule(0);
        final int channel = moduleInfo.getModule(1);
        final int edge = moduleInfo.getModule(2);
        final Hsi88Message response = connection.sendAndWait(Hsi88Message.ofTypeWithArgs(Hsi88MessageType.CONFIG, module, channel, edge));
        if (response != null) {
            final int confiModuleCount = moduleInfo.getModuleCount();
            // readModuleCount also stores the device count in moduleCount.
            final int  devModuleCount = readModuleCount(response);
            if (confiModuleCount == devModuleCount) {
                return true;
            }
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning(
                    devModuleCount
                    + " modules received, while "
                    + confiModuleCount
                    + " sent."
                );
            }
        }

        return false;
    }
    
    private void requestVersion() {
        final Hsi88Message response = connection.request(Hsi88MessageType.VERSION);
        if (response != null) {
            handleVersion(response);
        }
    }

    private void requestModules() {
        final Hsi88Message response = connection.request(Hsi88MessageType.MODULES);
        if (response != null) {
            handleFeedbacks(response);
        }
    }

    /** Handles unrequested message sent by device. */
    private void handleEvent(final Hsi88Message msg) {
        final Hsi88MessageType type = msg.getType();

        switch (type) {
            case INPUT:
            case MODULES:
                if (isRunning()) {
                    handleFeedbacks(msg);
                }
                break;
            case VERSION:
                logger.fine("Version via event");
                handleVersion(msg);
                break;
            case CONFIG:
                logger.fine("Config via event");
                readModuleCount(msg);
                break;
            default:
                if (logger.isLoggable(Level.INFO))
                    logger.info("Unknown message: " + msg);
        }
    }

    private void handleVersion(final Hsi88Message msg) {
        final String version = msg.getText();
        setVersion(version);
        if (logger.isLoggable(Level.CONFIG))
            logger.config("HSI-S88 version: " + version);
    }

    private int readModuleCount(final Hsi88Message message) {
        // The second byte holds the module count, right after the type character.
        final int count = message.byteAt(1);
        this.moduleCount = count;

        if (logger.isLoggable(Level.FINE))
            logger.fine("Total module count=" + moduleCount);
        return count;
    }

    private void handleFeedbacks(final Hsi88Message message) {
        final int size = message.length();
        // The layout is the type byte, a module count, then three bytes per module: number, high
        // byte and low byte.
        int modules = message.byteAt(1);

        // For example, 2 modules need at least 2 + 3 * 2 = 8 bytes.
        if (size < (2 + 3 * modules)) {
            logger.warning("Feedback message to small: " + message);
            return;
        }

        int i = 2;
        // Modules beyond the configured count are ignored.
        final int  n = Math.min(modules, moduleInfo.getModuleCount());

        for (int m = 0; m < n; ++m) {
            final int module = message.byteAt(i++);
            final int   high = message.byteAt(i++);
            final int    low = message.byteAt(i++);

            // Module 0 is skipped. Module m covers 16 inputs from (m - 1) * 16, so module 3 starts
            // at 32; high 0x01 and low 0x80 give the state 0x0180.
            if (module > 0) {
                applyFeedback(
                    ((module - 1) << 4),
                    16,
                    ((high << 8) | low)
                );
            }
        }

        logger.finer("Feedbacks processed");
    }

    /** Requests feedback state from hardware. */
    public void checkFeedbacks() {
        // Unlike the event path, the reply is applied even when the controller is not running.
        requestModules();
        logger.fine("Check feedbacks");
    }

    private static final Logger logger = Logger.getLogger(Hsi88Controller.class.getName());

    private final ModuleConfig moduleInfo;
    private final Hsi88Connection   connection;
    private volatile int moduleCount;
}
