/*
 * Base bus for up to 16 modules. The parent transmission gets an Oc32MessageReader on the
 * connection's input and a 16-slot ModuleState array. The factory overrides supply ModuleState
 * entries and empty Message requests. sendEvent targets one module and sendMessage broadcasts,
 * both through the parent.
 */
package nl.gallafen.train.loconet;

import nl.gallafen.io.AbstractMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.ModuleChannel;
import nl.gallafen.train.control.ModuleTransmission;

public abstract class Oc32Bus extends ModuleTransmission implements EventSender {
    /**
     * Matches the range of the 4-bit module number in a Message header.
     */
    private static final int MAX_MODULES = 16;

    public Oc32Bus(Connection serial, ConnectionListener listener, int mode) {
        super("OC32", serial, listener, new Oc32MessageReader(serial.getInputStream()), new ModuleState[MAX_MODULES], mode);
    }

    public void sendEvent(Oc32Event event) {
        // The payload is a zero, followed by the event's output, value and parameter.
        int[] data = new int[]{0, event.getOutput(), event.getValue(), event.getParameter()};
        this.sendTo(event.getModule(), data);
    }

    public final void sendMessage(int... data) {
        this.broadcast(data);
    }

    protected Message newMessage(int id, boolean ignore) {
        // The ignore argument becomes the transmit flag of the empty request.
        return Message.create(ignore, id, new int[0]);
    }

    protected ModuleState newModuleState(int id, boolean ignore) {
        return new ModuleState(id, ignore);
    }

    @Override
    protected ModuleChannel createModule(int id, boolean ignore) {
        return this.newModuleState(id, ignore);
    }

    @Override
    protected AbstractMessage createRequest(int id, boolean ignore) {
        return this.newMessage(id, ignore);
    }
}
