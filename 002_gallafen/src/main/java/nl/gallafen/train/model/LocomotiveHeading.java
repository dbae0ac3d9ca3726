/*
 * Pairs a locomotive with a direction of movement as an immutable value that can serve as a map
 * key.
 */
package nl.gallafen.train.model;

public final class LocomotiveHeading {

    private final DecoderLocomotive locomotive;

    private final Direction direction;


    public LocomotiveHeading(DecoderLocomotive locomotive, Direction direction) {
        this.locomotive = locomotive;
        this.direction = direction;
    }


    public DecoderLocomotive getLocomotive() {
        return locomotive;
    }


    /**
     * Retrieve the direction of movement 
     * 
     * @return the direction
     */
    public Direction getDirection() {
        return direction;
    }

    
    @Override
    public int hashCode() {
        // The hash combines both parts with XOR, consistent with equals, which compares both parts
        // by identity.
        return locomotive.hashCode() ^ direction.hashCode(); 
    }
    
    
    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (that == null || getClass() != that.getClass())
            return false;
        LocomotiveHeading other = (LocomotiveHeading) that;
        return locomotive == other.locomotive 
            && direction == other.direction;
    }

    
    @Override
    public String toString() {
        // Throws NullPointerException if either the locomotive or the direction is null.
        return locomotive.getName() + " towards " + direction.toString();
    }

}
