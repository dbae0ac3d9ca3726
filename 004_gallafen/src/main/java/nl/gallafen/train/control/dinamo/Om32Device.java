package nl.gallafen.train.control.dinamo;

import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.loconet.Oc32Device;
import nl.gallafen.train.model.ControlHandler;

/**
 * An OM32 on the module bus of the OC32: the same line settings, module scan and session. Its one
 * setting is the queue count that the OC32 keeps beside its transmission interval.
 */
public class Om32Device extends Oc32Device {
    public Om32Device(ControlHandler handler) {
        super(handler);
    }

    @Override
    public InterfaceType getInterfaceType() {
        return InterfaceType.OM32;
    }

    /**
     * The OC32 keeps the queue count under its baud rate value; the layout file writes both as
     * the queue count.
     */
    public int getQueueCountMax() {
        return getBaudRate();
    }

    public void setQueueCountMax(int value) {
        setBaudRate(value);
    }
}
