package nl.gallafen.train.model;

/**
 * Represent the immutable speed step of a locomotive, together with its direction.
 */
public final class SpeedStep {
    
    public static SpeedStep of(int speed, Direction2 direction) {
        return new SpeedStep(speed, direction);
    }
    
    /**
     * Numeric speed value. 
     */
    private final int speed;
    
    /**
     * Direction of travel
     */
    private final Direction2 direction;
    
    
    private SpeedStep(int speed, Direction2 direction) {
        this.speed = speed;
        this.direction = direction;
    }


    
    /**
     * Retrieve the speed value.
     *  
     * @return
     */
    public int getSpeed() {
        return speed;
    }


    /**
     * Retrieve the travel direction of the vehicle.
     * 
     * @return
     */
    public Direction2 getDirection() {
        return direction;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + speed;
        // Direction is dereferenced here, so it must be non-null for hashing.
        result = prime * result + direction.hashCode();
        return result;
    }


    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (that == null || getClass() != that.getClass())
            return false;
        SpeedStep other = (SpeedStep) that;
        // Direction is compared by identity.
        return speed == other.speed
            && direction == other.direction;
    }

    
    @Override
    public String toString() {
        return "Speed :" + speed + ", " + direction;
    }


    /**
     * Create a similar speed step, which has the given direction.
     *   
     * @param direction
     * @return
     */
    public SpeedStep withDirection(Direction2 direction) {
        return new SpeedStep(speed, direction);
    }


    /**
     * Create a similar speed step, which has the given speed.
     * 
     * @param speed
     * @return
     */
    public SpeedStep withSpeed(int speed) {
        return new SpeedStep(speed, direction);
    }
}
