/*
 * Carries a speed step and a direction for one vehicle, hands both to onSpeedChange, and adds them
 * to the vehicle text from VehicleMessage.
 */
package nl.gallafen.train.message4;

import nl.gallafen.train.control.Device2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;
import nl.gallafen.util.entry.Entry;

public final class DecoderStep extends VehicleMessage {

    private final int decoderStep;

    private final Direction direction;

    public DecoderStep(Item vehicle, int decoderStep, Direction direction) {
        super(vehicle);
        this.decoderStep = decoderStep;
        this.direction = direction;
    }

    public final int getDecoderStep() {
        return decoderStep;
    }

    public final Direction getDirection() {
        return direction;
    }

    @Override
    public final boolean matches(Entry w) {
        // True only for the same vehicle object, the same step and the same Direction instance;
        // matchesTarget from VehicleMessage needs only the vehicle.
        if (w instanceof DecoderStep) {
            DecoderStep x = (DecoderStep) w;
            return vehicle == x.vehicle && decoderStep == x.decoderStep && direction == x.direction;
        }

        return false;
    }

    @Override
    public void applyTo(Device2 to) {
        // The cast holds because the constructor takes only an Item.
        to.onSpeedChange((Item) vehicle, decoderStep, direction);
    }

    @Override
    public void describe(StringBuilder to) {
        super.describe(to);

        // A negative step and an unset direction are left out of the text.
        if (decoderStep >= 0) {
            to.append(", decoderStep=");
            to.append(decoderStep);
        }

        if (direction.isSet()) {
            to.append(", direction=");
            to.append(direction);
        }
    }
}
