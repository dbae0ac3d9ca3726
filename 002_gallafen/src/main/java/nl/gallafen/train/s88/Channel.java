package nl.gallafen.train.s88;

import nl.gallafen.train.model.DelayTimes;

/**
 * Configuration of one S88 bus of the device: its number, the number of modules on it, its clock
 * speed and its feedback delays.
 */
public final class Channel {
    private final int number;
    private final int moduleAddress;
    private final ChannelMode mode;
    private final DelayTimes delays;

    public Channel(int number, int moduleAddress, ChannelMode mode, DelayTimes delays) {
        this.number = number;
        this.moduleAddress = moduleAddress;
        this.mode = mode;
        this.delays = delays;
    }

    public int getNumber() {
        return number;
    }

    /**
     * The number of modules on the bus, which is the address of its last module.
     */
    public int getModuleAddress() {
        return moduleAddress;
    }

    public ChannelMode getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return "Channel[number=" + number + ", modules=" + moduleAddress + ", mode=" + mode
                + ", delays=" + delays.getOnTime() + '/' + delays.getOffTime() + ']';
    }
}
