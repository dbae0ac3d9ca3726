package nl.gallafen.train.control;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;

/**
 * Speed and direction to apply to a vehicle; a negative speed only sets the direction.
 */
public final class SpeedCommand {

    private final Locomotive vehicle;
    private final int speed;
    private final Direction2 direction;

    public SpeedCommand(Locomotive vehicle, int speed, Direction2 direction) {
        this.vehicle = vehicle;
        this.speed = speed;
        this.direction = direction;
    }

    public Locomotive getVehicle() {
        return vehicle;
    }

    public int getSpeed() {
        return speed;
    }

    /** @return the direction of the command, or null when it keeps the vehicle's direction */
    public Direction2 getDirection() {
        return direction;
    }

    /** @return the direction to set with the speed: the command's own, else the vehicle's; a stop keeps the vehicle's */
    public Direction2 getDirectionFor(int speed) {
        return direction != null && speed > 0 ? direction : vehicle.getDirection();
    }
}
