package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Location;

/**
 * One step of a shift table, with its number, the selected
 * location and whether the step is active.
 */
class ShiftStep {

    /** The number of the shift step. */
    private final int index;

    /** The selected location. */
    private Location location;

    /** Whether the entry is used. */
    private boolean active;

    /**
     * Constructs an active shift step without a location.
     *
     * @param number  the number in the list
     */
    public ShiftStep(int number) {
        // A new step is active and has no location.
        this.index = number;
        this.location = null;
        this.active = true;
    }

    /** @return  the number of the step */
    public int getIndex() {
        // The index is fixed at construction.
        return index;
    }

    /**
     * Retrieves the location for the current step.
     *
     * @return  the location in the current step (may be null)
     */
    public Location getLocation() {
        // Null both before any location is set and after activate or deactivate.
        return location;
    }

    /**
     * Sets the location for the current step.
     *
     * @param location  the location to set
     */
    public void setLocation(Location location) {
        // The active flag is not checked, so an inactive step can hold a location after this call.
        this.location = location;
    }

    /**
     * Marks the step as inactive and clears the location.
     */
    public void deactivate() {
        // Both deactivate and activate clear the location, so toggling a step always discards its
        // previous location.
        active = false;
        location = null;
    }

    /**
     * Marks the step as active and clears the location.
     */
    public void activate() {
        active = true;
        location = null;
    }

    /** @return  {@code true} if the step is active */
    public boolean isActive() {
        return active;
    }

}  // class ShiftStep
