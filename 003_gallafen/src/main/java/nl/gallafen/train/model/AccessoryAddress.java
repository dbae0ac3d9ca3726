package nl.gallafen.train.model;

import nl.gallafen.train.accessory.AccessoryCommand;

/**
 * The address of a turnout-like accessory with the position it is to be switched to.
 */
public final class AccessoryAddress implements AccessoryCommand {

    private final int number;

    private final boolean thrown;

    /**
     * @param number the address of the accessory
     * @param thrown whether the accessory is to be thrown rather than closed
     */
    public AccessoryAddress(int number, boolean thrown) {
        this.number = number;
        this.thrown = thrown;
    }

    /**
     * @return the address of the accessory
     */
    public int getNumber() {
        return number;
    }

    /**
     * @return whether the accessory is to be thrown rather than closed
     */
    public boolean isThrown() {
        return thrown;
    }
}
