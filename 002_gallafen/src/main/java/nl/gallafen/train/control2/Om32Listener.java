package nl.gallafen.train.control2;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.AbstractStubInterface;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;

/**
 * Listener of an OM32 interface: accessory states go out to the OM32, OC32 and decoupler modules
 * through an {@link Om32Sender}, over the module connection.
 */
public final class Om32Listener extends AbstractStubInterface implements CommandSink {
    private static final Logger LOG = Logger.getLogger(Om32Listener.class.getName());

    private final Om32Settings settings;
    private final ModuleConnection moduleBus;
    private final Om32Sender sender;

    public Om32Listener(Connection connection, Om32Settings settings) {
        super(settings);
        this.settings = settings;
        this.moduleBus = new ModuleConnection(connection, settings.getOwner(),
                packet -> logReply((Packet) packet), settings.isVirtual(), 0);
        this.sender = new Om32Sender(getAccessoryFactory2(), this, ModuleConnection.MAX_MODULES,
                settings.getMaxQueueCount());
    }

    /**
     * Opens the modules; with the retransmit option on, the accessories are sent their states.
     */
    @Override
    public void onStart() {
        setProgress(0);
        moduleBus.onStart();
        if (settings.isRetransmit()) {
            initAccessories();
        }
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
