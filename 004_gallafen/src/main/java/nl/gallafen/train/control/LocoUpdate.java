package nl.gallafen.train.control;

import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.TrainDirection;

/**
 * Speed, direction and functions of a locomotive address as an interface reported them.
 */
public final class LocoUpdate {
    private final int address;
    private final int speed;
    private final TrainDirection direction;
    private final BitVector functions;
    private final boolean scaled;

    /**
     * @param scaled whether the speed is in the decoder's DCC speed steps, to be converted by the
     *            controller, rather than a plain speed step
     */
    public LocoUpdate(int address, int speed, TrainDirection direction, BitVector functions, boolean scaled) {
        this.address = address;
        this.speed = speed;
        this.direction = direction;
        this.functions = functions;
        this.scaled = scaled;
    }

    public int getAddress() {
        return address;
    }

    public int getSpeed() {
        return speed;
    }

    public TrainDirection getDirection() {
        return direction;
    }

    public BitVector getFunctions() {
        return functions;
    }

    public boolean isScaled() {
        return scaled;
    }

    @Override
    public String toString() {
        return "address=" + address + ", speed=" + speed + ", direction=" + direction + ", functions=" + functions;
    }
}
