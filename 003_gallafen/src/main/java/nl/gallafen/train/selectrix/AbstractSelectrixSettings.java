package nl.gallafen.train.selectrix;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.model.ControlType;

/**
 * Base for the settings of a Selectrix bus: the driver of a connection is the bus it makes.
 */
public abstract class AbstractSelectrixSettings extends Session2 {

    protected AbstractSelectrixSettings(ControllerContext context) {
        super(context);
    }

    /**
     * Makes the bus that runs on the connection.
     */
    public abstract ModelListener createBus(DeviceIo io);

    @Override
    public final ModelListener createDriver(DeviceIo io) {
        return createBus(io);
    }

    @Override
    public boolean accepts(ControlType type) {
        // The bus carries locomotives, accessories and feedbacks alike.
        return true;
    }
}
