package nl.gallafen.train.protocol.operator;

import nl.gallafen.train.model.Range;

/**
 * Configuration of one S88 bus of the device: its bus number, the address of its first module,
 * its speed and the range of its current readings.
 *
 * @see S88Device
 */
public final class ModuleConfig {

    private final int bus;
    private final int address;
    private final SpeedType speed;
    private final Range range;

    public ModuleConfig(int bus, int address, SpeedType speed, Range range) {
        this.bus = bus;
        this.address = address;
        this.speed = speed;
        this.range = range;
    }

    public int getBus() {
        return bus;
    }

    public int getAddress() {
        return address;
    }

    public SpeedType getSpeed() {
        return speed;
    }

    public Range getRange() {
        return range;
    }

    @Override
    public String toString() {
        return "ModuleConfig[bus=" + bus + ", address=" + address + ", speed=" + speed
                + ", range=" + range.getStart() + '-' + range.getEnd() + ']';
    }
}
