/*
 * An action that, when executed, sets the booster state of an accessory, which it resolves through
 * the environment; it fails only when that accessory cannot be found. Equality and hashing combine
 * the referenced delay's fields with the booster state, and withAddress and withId yield a copy
 * under a new id.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.accessory.ControlAction;

public final class BoosterStateCommand extends ReferencedDelay {

    private final ControlAction boosterState;

    public BoosterStateCommand(Accessory accessory, ControlAction boosterState, int id) {

        super(accessory, id);
        this.boosterState = boosterState;
    }

    @Override
    public ActionType getEventType() {
        return ActionType.BOOSTER_STATE;
    }

    @Override
    public ObjectType buildEntry() {
        return ObjectType.BOOSTER;
    }

    public ControlAction getBoosterState() {
        return boosterState;
    }

    @Override
    public int hashCode() {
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
            equals = sameAs((BoosterStateCommand) o);
        }

        return equals;
    }

    public boolean sameAs(BoosterStateCommand action) {
        return sameAs((ReferencedDelay) action) && boosterState.equals(action.boosterState);
    }

    public BoosterStateCommand withAddress(int address) {

        // Returns this when the id already matches; otherwise only the id changes in the copy.
        if (getId() == address) {
            return this;
        }
        return new BoosterStateCommand((Accessory) getRef(), boosterState, address);
    }

    @Override
    public Outcome execute(Environment context) {

        // The stored reference is mapped to the accessory the environment holds, so the state is
        // set on that instance; with no match nothing is changed.
        Accessory booster = (Accessory) context.find(getRef(), Accessory.class);
        if (booster == null) {
            return Outcome.FAILED;
        }

        ControlAction state = getBoosterState();
        // A known state is set directly; UNKNOWN toggles the booster through the runner.
        if (state.isKnown()) {
            booster.setBoosterState(state);
        } else {
            ActionRunner.toggleOnOff(booster);
        }

        // Both branches report success; the outcome does not tell whether the booster state
        // actually changed.
        return Outcome.SUCCEEDED;
    }

    @Override
    public Marker getBinding() {
        return getBoosterState();
    }

    @Override
    public Action2 withId(int id) {
        return withAddress(id);
    }
}
