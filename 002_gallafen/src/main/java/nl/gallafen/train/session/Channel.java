package nl.gallafen.train.session;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.util.Codec;

/**
 * State of a command station channel, updated by the bus event timer.
 */
public class Channel {

    /** Channel number. */
    private final int channel;

    /** Current address. */
    private int address;

    /** Current decoder type. */
    private DecoderType decoder;

    /** Current speed. */
    private int speed;

    /** Current direction. */
    private Direction2 direction;

    /** Current functions. */
    private long functionMask;

    /** Number of idle checks. */
    private int idleCount;

    public Channel(int channel) {
        this.channel = channel;
    }

    /**
     * Returns the channel number.
     *
     * @return the channel number.
     */
    public int getChannel() {
        return this.channel;
    }

    /**
     * Returns the current value of the idle count.
     *
     * @return the idle count.
     */
    public int getIdleCount() {
        return this.idleCount;
    }

    /**
     * Returns address.
     *
     * @return the address.
     */
    public int getAddress() {
        return this.address;
    }

    /**
     * Returns decoder type.
     *
     * @return the decoder.
     */
    public DecoderType getDecoder() {
        return this.decoder;
    }

    /**
     * Returns speed step.
     *
     * @return the speed step.
     */
    public int getSpeed() {
        return this.speed;
    }

    /**
     * Returns direction.
     *
     * @return the direction.
     */
    public Direction2 getDirection() {
        return this.direction;
    }

    /**
     * Returns function mask.
     *
     * @return the function mask.
     */
    public long getFunctionMask() {
        return this.functionMask;
    }

    /**
     * Sets speed.
     *
     * @param speed new speed.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Sets direction.
     *
     * @param direction new direction.
     */
    public void setDirection(Direction2 direction) {
        this.direction = direction;
    }

    /**
     * Sets function mask.
     *
     * @param functionMask new function mask.
     */
    public void setFunctionMask(long functionMask) {
        this.functionMask = functionMask;
    }

    /**
     * True when any tracked field differs, including the address, so a slot taken over by another
     * loco counts as changed.
     */
    public boolean hasChanged(int address, DecoderType decoder, int speed, Direction2 direction, long functionMask) {
        return this.address != address || this.decoder != decoder || this.speed != speed || this.direction != direction
                || this.functionMask != functionMask;
    }

    public void reset() {
        this.address = 0;
        this.decoder = null;
        this.speed = 0;
        // A reset channel has no direction rather than forward, so the first real direction always
        // counts as a change.
        this.direction = Direction2.NONE;
        this.functionMask = 0;
        // Reset idle counter
        this.idleCount = 0;
    }

    public void update(int address, DecoderType decoder, int speed, Direction2 direction, long functionMask) {
        this.address = address;
        this.decoder = decoder;
        this.speed = speed;
        this.direction = direction;
        this.functionMask = functionMask;
        /*
         * The channel counts as idle when both speed and function mask are zero.
         */
        if (speed > 0 || functionMask != 0L) {
            // Moving or function active
            this.idleCount = 0;
        } else if (this.idleCount == 0) {
            // First idle check
            this.idleCount = 1;
        }
    }

    /**
     * Increases the idle count and checks whether the expiration limit has been reached.
     *
     * @param limit expiration limit.
     * @return {@code true} when the idle count exceeds the limit.
     */
    public boolean isExpired(int limit) {
        // Each call on an idle channel adds one, so with limit 5 the channel expires on the fifth
        // call after going idle.
        if (this.idleCount == 0) {
            // Active or reset channel
            return false;
        }
        return ++this.idleCount > limit;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(96);
        sb.append("Channel: ");
        sb.append(getChannel());
        sb.append(", address=");
        sb.append(getAddress());
        sb.append(", decoder=");
        sb.append(getDecoder());
        sb.append(", speed=");
        sb.append(getSpeed());
        sb.append(", direction=");
        sb.append(getDirection());
        sb.append(", functionMask=");
        // The function mask is printed as 33 binary digits.
        Codec.appendBinary(sb, getFunctionMask(), 33);
        return sb.toString();
    }
}
