package nl.gallafen.train.control.legacy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nl.gallafen.train.bus.AbstractAccessoryController;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;

/**
 * Handles the bus channels of a virtual interface that has no vehicles or no accessories of its
 * own. Vehicle channels are written as plain drive bytes, and the last value seen on each of them
 * is kept.
 */
public final class LegacyHandler {

    /**
     * The drive byte holds the speed in bits 0-4, so 31 is the highest step.
     */
    private static final int MAX_STEP = 31;
    private static final int BACKWARD_BIT = 1 << 5;

    private final AbstractAccessoryController controller;

    /**
     * Channels written as vehicle channels, with the value last seen on them.
     */
    private final Map<Integer, Integer> vehicleChannels = new ConcurrentHashMap<>();

    public LegacyHandler(AbstractAccessoryController controller) {
        this.controller = controller;
    }

    /**
     * Scales the speed step of the vehicle's decoder to the 31 steps of the drive byte; with 126
     * decoder steps, step 63 gives 16.
     */
    public int adjustSpeed(Locomotive loco, int speed) {
        int steps = loco.getProfile2().getSpeedSteps();
        if(steps <= 0 || steps == MAX_STEP) {
            return Math.min(speed, MAX_STEP);
        }
        return Math.min(Math.round(speed * (float)MAX_STEP / steps), MAX_STEP);
    }

    /**
     * Takes the change of a channel that no accessory of the interface takes.
     *
     * @return true when the value changed on a channel that is not a vehicle channel
     */
    public boolean applyChannel(int channel, int value, int prevValue) {
        return !vehicleChannels.containsKey(channel) && value != prevValue;
    }

    /**
     * @return true when the channel was written as a vehicle channel; its new value is then kept
     */
    public boolean applyOccupancy(int address, int value) {
        return vehicleChannels.replace(address, value) != null;
    }

    /**
     * Writes the drive byte of a vehicle channel: the speed in bits 0-4, bit 5 for backward.
     */
    public void sendDirection(int address, int value, Direction2 dir) {
        int driveByte = value & MAX_STEP;
        if(dir.isBackward()) {
            driveByte |= BACKWARD_BIT;
        }
        sendValue(address, driveByte);
    }

    /**
     * Writes a byte to a vehicle channel.
     */
    public void sendValue(int address, int value) {
        if(controller.writeChannel(address, value & 0xFF)) {
            vehicleChannels.put(address, value & 0xFF);
        }
    }
}
