/*
 * A condition on an accessory's booster state that also carries what the interface last reported
 * about that booster: its device address, power state and latest measurement. The accessory
 * reference from ReferencedCondition and the booster state fixed at construction are the only
 * inputs to equality, hashing and isSingle. The reported values can change and take no part in
 * them. createTrack hands the condition to a BoosterTrack to follow it.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.accessory.ControlAction;

public final class Booster extends ReferencedCondition {

    private final ControlAction boosterState;

    /**
     * The reported values are volatile, so a value written on one thread is visible to readers on
     * another without locking; address starts as NONE while the other two start null.
     */
    private volatile DeviceAddress address = DeviceAddress.NONE;

    private volatile PowerState powerState;

    private volatile MeasurementEvent measurement;

    public Booster(Accessory booster, ControlAction boosterState) {

        super(booster);
        this.boosterState = boosterState;
    }

    @Override
    public ObjectType describe() {
        return ObjectType.BOOSTER;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.BOOSTER;
    }

    public ControlAction getBoosterState() {
        return boosterState;
    }

    /**
     * The address of the booster on the interface that reports it; NONE until it is known.
     */
    public DeviceAddress getAddress() {
        return address;
    }

    public void setAddress(DeviceAddress address) {
        this.address = address;
    }

    /**
     * The power state the interface last reported, null when none was reported.
     */
    public PowerState getPowerState() {
        return powerState;
    }

    public void setPowerState(PowerState powerState) {
        this.powerState = powerState;
    }

    /**
     * The measurement the interface last reported, null when none was reported.
     */
    public MeasurementEvent getMeasurement() {
        return measurement;
    }

    public void update(MeasurementEvent event) {
        this.measurement = event;
    }

    /**
     * The name of the referenced accessory, ??? when there is none.
     */
    public String getLabel() {
        return describeRef();
    }

    @Override
    public int hashCode() {
        // Mixes the referenced condition's hash with the booster state, matching the fields sameAs
        // compares; a null booster state would throw here.
        return super.hashCode() * 31 + boosterState.hashCode();
    }

    @Override
    public boolean equals(Object o) {

        boolean equals;

        if (this == o) {
            equals = true;

        } else if (o == null || getClass() != o.getClass()) {
            equals = false;

        } else {
            equals = sameAs((Booster) o);
        }

        return equals;
    }

    public boolean sameAs(Booster action) {
        return sameAs((ReferencedCondition) action) && boosterState.equals(action.boosterState);
    }

    @Override
    public String toString() {
        return "Booster '" + describeRef() + "', " + boosterState;
    }

    @Override
    public boolean isSingle() {
        // Only a present reference whose booster state is on makes the condition single.
        return getRef() != null && boosterState.isOn();
    }

    @Override
    public Subscriber createTrack(Callback callback) {
        return new BoosterTrack(this, callback);
    }

    @Override
    public Marker getState() {
        return getBoosterState();
    }
}
