package nl.gallafen.train.selectrix;

import nl.gallafen.train.control.Marker;

/**
 * An accessory command on the Selectrix bus: the bit of a channel to write, whether the bit is
 * set when the command is on, and whether the command always counts as a change (decouplers).
 */
public final class ChannelChange implements Marker {

    private final int channel;
    private final int mask;
    private final boolean set;
    private final boolean changed;

    public ChannelChange(int channel, int mask, boolean set, boolean changed) {
        this.channel = channel;
        this.mask = mask;
        this.set = set;
        this.changed = changed;
    }

    public int getChannel() {
        return channel;
    }

    public int getMask() {
        return mask;
    }

    public boolean isSet() {
        return set;
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public String toString() {
        return "channel " + channel + " mask " + Integer.toHexString(mask) + (set ? " set" : " clear");
    }
}
