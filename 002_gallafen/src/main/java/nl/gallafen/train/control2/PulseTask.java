package nl.gallafen.train.control2;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.AbstractStubInterface;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.data.Message;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.output.Pm32Controller;
import nl.gallafen.train.output.Pm32ModuleSet;

/**
 * Listener of a pulse interface: its line is the PM32 bus, and the outputs of an accessory's state
 * go out as PM32 switch commands, at the interface's transmission interval.
 */
public final class PulseTask extends AbstractStubInterface {
    private static final Logger LOG = Logger.getLogger(PulseTask.class.getName());

    private final Pm32ModuleSet moduleBus;
    private final Pm32Controller controller;

    public PulseTask(Connection connection, AbstractPulseInterface settings) {
        super(settings);
        this.moduleBus = new Pm32ModuleSet(connection, settings.getOwner()::onIoError,
                PulseTask::logReply, settings.getTransmissionInterval(), true);
        this.controller = new Pm32Controller(moduleBus);
    }

    /**
     * Opens the modules.
     */
    @Override
    public void onStart() {
        setProgress(0);
        moduleBus.reset();
        setProgress(100);
    }

    /**
     * Closes the module connection.
     */
    @Override
    protected void onInit() {
        moduleBus.close();
    }

    @Override
    public void setSwitch(TrackElement item, State position, int delay) {
        Address3 outputs = item.findOccupancy(position);
        if (outputs == null || outputs.isUnset()) {
            super.setSwitch(item, position, delay);
            return;
        }
        getAccessoryFactory2().onStateChanged(item, position);
        for (Address3 output = outputs; output != null; output = output.next()) {
            controller.switchOutput(output.getAddress(), delay);
        }
    }

    private static void logReply(Message message) {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine("Reply: " + message);
        }
    }
}
