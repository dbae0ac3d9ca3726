package nl.gallafen.train.b.protocol;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.muet.MuetSettings;

/**
 * Settings of a slot device: the bus that accessories are written to, the bus whose changes are
 * reported as feedback, and the number of buses on the line.
 */
public abstract class SlotDeviceConfig extends MuetSettings {

    protected SlotDeviceConfig(CommandStationContext context) {
        super(context);
    }

    /**
     * @return the number of the bus that accessories are written to; negative for none
     */
    public final int getFirstSlot() {
        return getAccessoryCount();
    }

    /**
     * @return the number of the bus whose changes are reported as feedback; negative for none
     */
    public final int getSecondSlot() {
        return getFeedbackCount();
    }

    /**
     * @return the protocol version of the line: above 1 the buses are switched on it
     */
    public final int getPort() {
        return getCount();
    }
}
