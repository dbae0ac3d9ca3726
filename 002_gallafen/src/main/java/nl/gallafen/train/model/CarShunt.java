/*
 * An action that shunts a car, carrying the car reference, an event value and an id through
 * EventBase. Equality is delegated to isSameValue, and withAddress copies the action under a new
 * id, returning itself when the id is unchanged.
 */
package nl.gallafen.train.model;

public final class CarShunt extends EventBase implements TrainValue {

    public CarShunt(ControlledVehicle car, EventValue value, int id) {
        super(car, value, id);
    }

    public ControlledVehicle getVehicle() {
        return (ControlledVehicle) getRef();
    }

    @Override
    public ActionType getEventType() {
        return ActionType.CAR_SHUNT;
    }

    @Override
    public ObjectType buildEntry() {
        return ObjectType.CAR;
    }

    @Override
    public boolean equals(Object o) {

        boolean equals;

        if (this == o) {
            equals = true;

        } else if (o == null || getClass() != o.getClass()) {
            equals = false;

        } else {
            equals = isSameValue((CarShunt) o);
        }

        return equals;
    }

    public CarShunt withAddress(int id) {

        if (getId() == id) {
            return this;
        }
        // The copy keeps the car and the value; only the id differs.
        return new CarShunt((ControlledVehicle) getRef(), getValue(), id);
    }

    @Override
    public Action2 withId(int id) {
        return withAddress(id);
    }
}
