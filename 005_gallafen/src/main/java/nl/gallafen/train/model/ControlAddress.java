package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;

/**
 * An address on one interface: the interface that owns it and the address number. Two are equal
 * when they name the same interface (by identity) and the same number.
 */
public final class ControlAddress {

    private final Controller control;

    private final int number;

    /**
     * @param control the interface, may be null when the item is not linked to one
     * @param number the address number
     */
    public ControlAddress(Controller control, int number) {
        this.control = control;
        this.number = number;
    }

    public Controller getControl() {
        return control;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(control) + number;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ControlAddress other = (ControlAddress) obj;
        return control == other.control && number == other.number;
    }

    @Override
    public String toString() {
        return "Address=" + number + ", interface=" + control;
    }
}
