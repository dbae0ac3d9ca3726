package nl.gallafen.train.control2;

import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;

/**
 * Takes the accessory and feedback requests of an interface that switches accessories itself.
 */
public interface AccessoryListener {

    void resetDevice(TrackElement device);

    void setDeviceState(TrackElement device, State state, int delay);

    void setSwitchState(TrackElement device, State state, int delay);

    void pollFeedback();

    /**
     * Sends a command to an output module.
     */
    void sendMessage(Command message);

    /**
     * Sends a packet of the given type, with its value, to an address of the system.
     */
    void sendPacket(int address, int type, int value);
}
