package nl.gallafen.train.s88;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.lodi.LodiSettings;
import nl.gallafen.train.device.dcc.DccSettings;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.TrainContext;

/**
 * The settings of a LoDi-Rektor interface.
 */
public final class RektorConfig extends LodiSettings implements DccSettings {

    public RektorConfig(CommandStationContext context) {
        super(context);
    }

    @Override
    public RektorDevice createState(Connection connection) {
        return new RektorDevice(connection, this);
    }

    /**
     * The device drives vehicles and switches accessories and the booster sections of blocks.
     */
    @Override
    public boolean isSupported(ControlType type) {
        return type.isVehicles() || type.isAccessories() || type.isBoosters();
    }

    /**
     * @return milliseconds between two reads of the booster currents; 0 reads none
     */
    public int getChannelCheckInterval() {
        return getInterval();
    }

    /**
     * @return the model whose vehicles the device reports
     */
    public TrainContext getSensorSource() {
        return getTrainContext();
    }

    /**
     * @return the controller told of the accessories the device switched
     */
    public Controller getAccessoryNotifier() {
        return getController();
    }

    @Override
    public int getAddressLimit() {
        return getLongAddressOffset();
    }

    @Override
    public boolean isOneBased() {
        return isAccessoryOffset();
    }

    @Override
    public boolean isExtendedAddressing() {
        return isAccessoryOutputInverted();
    }
}
