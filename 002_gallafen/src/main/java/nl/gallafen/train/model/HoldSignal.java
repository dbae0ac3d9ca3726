/*
 * Track action tied to a locomotive and a delay that, when executed, copies its stored hold value
 * onto the locomotive's flagged state.
 */
package nl.gallafen.train.model;

public final class HoldSignal extends TrackAccessory {
    private final BooleanState hold;

    public HoldSignal(Locomotive3 loco, boolean hold, int delay) {
        super(loco, ElementType.SIGNAL, delay);
        this.hold = BooleanState.of(hold);
    }

    @Override
    public ActionType getEventType() {
        return ActionType.SIGNAL_HOLD;
    }

    public final BooleanState getHold() {
        return hold;
    }

    public final boolean isHold() {
        return hold.isTrue();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        return sameAs((HoldSignal) obj);
    }

    public boolean sameAs(HoldSignal that) {
        return this.sameAs((ReferencedDelay) that) && hold.equals(that.hold);
    }

    @Override
    public Action2 withId(int delay) {
        // Returns the same instance when the id already equals the argument; otherwise returns a
        // copy with the same locomotive and hold flag, using the argument as its delay.
        if (getId() == delay) return this;
        return new HoldSignal((Locomotive3) getRef(), isHold(), delay);
    }

    @Override
    public Outcome execute(Environment context) {
        final Locomotive3 train = (Locomotive3) getRef();
        // Without a referenced locomotive the action fails and nothing changes.
        if (train == null) return Outcome.FAILED;

        final boolean hold = isHold();

        // setFlagged is called only when the flag differs, so a train whose flag already matches
        // is left untouched.
        if (train.isFlagged() != hold) {
            train.setFlagged(hold);
        }

        return Outcome.SUCCEEDED;
    }

    @Override
    public Marker getBinding() {
        return getHold();
    }

}
