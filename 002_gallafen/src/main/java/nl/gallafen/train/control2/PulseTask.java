package nl.gallafen.train.control2;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.AbstractStubInterface;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;

/**
 * Listener of a pulse interface: accessory states go out to the OM32, OC32 and PM32 modules
 * through an {@link Om32Sender} queued to the interface's queue size, over the module connection.
 */
public final class PulseTask extends AbstractStubInterface implements CommandSink {
    private static final Logger LOG = Logger.getLogger(PulseTask.class.getName());

    private final ModuleConnection moduleBus;
    private final Om32Sender sender;

    public PulseTask(Connection connection, AbstractPulseInterface settings) {
        super(settings);
        this.moduleBus = new ModuleConnection(connection, settings.getOwner(),
                packet -> logReply((Packet) packet), settings.isVirtual(), 0);
        this.sender = new Om32Sender(getAccessoryFactory2(), this, ModuleConnection.MAX_MODULES,
                settings.getQueueSize());
    }

    /**
     * Opens the modules.
     */
    @Override
    public void onStart() {
        setProgress(0);
        moduleBus.onStart();
        setProgress(100);
    }

    /**
     * Closes the sender and the module connection.
     */
    @Override
    protected void onInit() {
        sender.close();
        moduleBus.onStop();
    }

    @Override
    public void send(Command command) {
        moduleBus.dispatch(command);
    }

    @Override
    public void setSwitch(TrackElement item, State position, int delay) {
        if (!sender.sendOm32(item, position, delay)) {
            super.setSwitch(item, position, delay);
        }
    }

    private static void logReply(Packet packet) {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine("Reply: " + packet);
        }
    }
}
