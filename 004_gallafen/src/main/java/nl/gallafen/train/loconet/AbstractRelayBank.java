package nl.gallafen.train.loconet;

import nl.gallafen.train.model.LayoutContext;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.TrackSection;

/**
 * Base of a group of relays of which at most one is active at a time.
 */
public abstract class AbstractRelayBank {
    private final LayoutContext layout;

    protected AbstractRelayBank(LayoutContext layout) {
        this.layout = layout;
    }

    public LayoutContext getLayout() {
        return this.layout;
    }

    /**
     * Whether the state counts as active for the relay.
     */
    protected boolean isActive(TrackSection relay, SignalState state) {
        return state == SignalState.ACTIVE;
    }

    protected SignalState stateFor(TrackSection relay, boolean active) {
        return active?SignalState.ACTIVE:SignalState.INACTIVE;
    }

    protected void activate(TrackSection relay) {
        relay.setState(this.stateFor(relay, true));
    }
}
