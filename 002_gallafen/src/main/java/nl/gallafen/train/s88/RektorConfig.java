package nl.gallafen.train.s88;

import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.device.dcc.DccSettings;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.TrainContext;

/**
 * The settings of a LoDi-Rektor interface.
 */
public final class RektorConfig extends BaseDecoderType implements DccSettings {
    /** milliseconds between two reads of the booster currents; 0 reads none */
    private static final int DEFAULT_CHANNEL_INTERVAL = 500;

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

    public int getChannelCheckInterval() {
        return getIntSetting(SettingKey.CHANNEL_INTERVAL, DEFAULT_CHANNEL_INTERVAL);
    }

    /**
     * Up to three protocol codes are packed into the setting, 4 bits each from the low nibble up;
     * a code 0 ends the list.
     */
    public Protocol[] getProtocols() {
        int packed = getIntSetting(SettingKey.PROTOCOLS, 1);
        int count = 0;
        final Protocol[] protocols = new Protocol[3];
        while (count < protocols.length && (packed & 0xF) != 0) {
            protocols[count++] = Protocol.fromId(packed & 0xF);
            packed >>>= 4;
        }
        final Protocol[] result = new Protocol[count];
        System.arraycopy(protocols, 0, result, 0, count);
        return result;
    }

    /**
     * @return the model whose vehicles the device reports
     */
    public TrainContext getSensorSource() {
        return getController2();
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
