/*
 * Adds a vehicle type and an active flag to the Enabled contract.
 */
package nl.gallafen.train.model;

public interface TypedEntity extends Enabled {

    public VehicleType2 getType();

    public boolean isActive();
}
