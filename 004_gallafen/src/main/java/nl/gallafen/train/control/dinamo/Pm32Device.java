package nl.gallafen.train.control.dinamo;

import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.loconet.Oc32Device;
import nl.gallafen.train.model.ControlHandler;

/**
 * A PM32 on the module bus of the OC32: the same line settings, module scan and transmission
 * interval (the port value), run by the same module session.
 */
public class Pm32Device extends Oc32Device {
    public Pm32Device(ControlHandler handler) {
        super(handler);
    }

    @Override
    public InterfaceType getInterfaceType() {
        return InterfaceType.PM32;
    }
}
