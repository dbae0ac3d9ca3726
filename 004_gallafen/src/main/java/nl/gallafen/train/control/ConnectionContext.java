package nl.gallafen.train.control;

import java.io.IOException;
import java.util.EnumSet;
import java.util.logging.Logger;

import nl.gallafen.common.Status;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.model.decoder.DecoderSpec;

/**
 * The connection listener of a {@link BaseController}: forwards every call to its controller.
 */
class ConnectionContext implements ConnectionListener {
    private static Logger logger = Logger.getLogger(ConnectionContext.class.getName());

    final BaseController base;

    ConnectionContext(BaseController base) {
        this.base = base;
    }

    public final Connection2 getInterface() {
        return base;
    }

    public Slot getSlotForType(ControlType type) {
        // Only a type the controller serves has a slot, and the controller itself serves it.
        return base.hasControlType(type) ? new Slot(base.getSlot(), type, base) : null;
    }

    public int getFunctionAddress(DecoderSpec spec) {
        // Function decoders are reached through the address of the interface.
        return base.getAddress();
    }

    public int getFunctionIndex(DecoderSpec spec) {
        return base.maxFunctionIndex(spec);
    }

    public int getLocoSpeed(Locomotive2 loco) {
        return base.getLocoSpeed(loco);
    }

    public int getFunctionCount(Locomotive2 loco) {
        return base.totalFunctions(loco);
    }

    public int getFunctionValue(DecoderSpec spec) {
        return base.getFunctionState(spec);
    }

    public DecoderProtocol getProtocol() {
        return base.getAccessoryProtocol();
    }

    public int getSlotCount() {
        // One slot for each control type the controller serves.
        return base.getControlTypes().size();
    }

    public boolean isConnected() {
        return base.isConnected();
    }

    public EnumSet getControlTypes() {
        return base.getControlTypes();
    }

    public boolean supportsControlType(ControlType type) {
        return base.isSupported(type);
    }

    public void setAttribute(InterfaceChange change, Object data) {
        // Publishes with the controller as the source connection: the driver reports a value, so
        // it is stored and passed on, not taken as a request such as going online or powering on.
        base.getConnection().unbind(base, change, data);
    }

    public void updateStatus(Status status) {
        logger.info(base.getDescription() + ": " + status.getText());
    }

    public void onError(IOException problem) {
        base.handleError(problem);
    }
}
