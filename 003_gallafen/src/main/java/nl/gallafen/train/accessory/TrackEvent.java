package nl.gallafen.train.accessory;

import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Direction2;

/**
 * A locomotive event reported by the command station: speed and direction of the locomotive at an
 * address.
 */
public final class TrackEvent {
    private final int speed;
    private final int slot;
    private final Direction2 direction;
    private final Address address;
    private final boolean active;

    public TrackEvent(int speed, int slot, Direction2 direction, Address address, boolean active) {
        this.speed = speed;
        this.slot = slot;
        this.direction = direction;
        this.address = address;
        this.active = active;
    }

    public int getSpeed() {
        return speed;
    }

    public int getSlot() {
        return slot;
    }

    public Direction2 getDirection() {
        return direction;
    }

    public Address getAddress() {
        return address;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return "TrackEvent[" + address + ", speed " + speed + ", " + direction + "]";
    }
}
