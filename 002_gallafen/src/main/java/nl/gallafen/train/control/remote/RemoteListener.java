package nl.gallafen.train.control.remote;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.export.Notification;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.remote.ChangeSink;

/**
 * Sends the changes of the model to a network client: each change the model reports is sent as
 * the client's info message.
 */
public interface RemoteListener extends ChangeSink {

    void sendPowerEvent(ControlAction mode);

    void sendLocoInfo(Locomotive loco);

    /**
     * Sends the info of an address that no vehicle holds.
     */
    void sendEmptyLocoInfo(int address);

    void sendAccessoryInfo(int address, AccessoryColor state);

    void sendCvRequest(int address, int value);

    void sendMessage(Notification message);

    @Override
    default void onPowerChanged(ControlAction power) {
        sendPowerEvent(power);
    }

    @Override
    default void onVehicleChanged(Locomotive vehicle) {
        sendLocoInfo(vehicle);
    }

    @Override
    default void onAddressChanged(int address) {
        sendEmptyLocoInfo(address);
    }

    @Override
    default void onValueChanged(int cv, int value) {
        sendCvRequest(cv, value);
    }

    @Override
    default void onAccessoryChanged(int address, AccessoryColor state) {
        sendAccessoryInfo(address, state);
    }
}
