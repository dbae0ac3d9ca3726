/*
 * Holds a signal's aspect, the route it shows and the occupancy that route implies, and keeps the
 * block claim in step with that occupancy. setRoute is the only place a claim starts: moving from
 * no occupancy to some clears the reservation and claims, and moving back releases. reset releases
 * any claim and returns the aspect, route and aspect state to their empty values.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.AspectState;
import nl.gallafen.train.model.OccupancyMode;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SymbolKind;

/**
 * Keeps the aspect and route of a signal and claims or releases the block
 * when the occupancy changes.
 *
 */
public final class SignalController extends BlockControl {

    private SymbolKind aspect;
    private Signal3 route;
    private OccupancyMode state;

    public SignalController(BlockState state) {
        this(state, SymbolKind.NONE);
    }

    public SignalController(BlockState state, SymbolKind aspect) {
        super(state, aspect.getDisplay().getAspectState());
        this.aspect = aspect;
        this.route = aspect.getDefaultSignal();
        this.state = OccupancyMode.NONE;
    }

    /**
     * Only the aspect is copied; route and occupancy start afresh from it.
     */
    public SignalController(BlockState state, SignalController copy) {
        this(state, copy.aspect);
    }

    @Override
    public void reset() {
        if (!state.isNone()) {
            owner.release(this);
        }
        state = OccupancyMode.NONE;
        setAspect(SymbolKind.NONE);
        // Read after setAspect, so this is NONE's default route. The setAspectState call that
        // follows overrides whatever aspect state setAspect derived.
        route = aspect.getDefaultSignal();
        setAspectState(AspectState.NONE);
    }

    @Override
    protected boolean isClear() {
        return !state.isNone();
    }

    public final SymbolKind getAspect() {
        return aspect;
    }

    public final void setAspect(final SymbolKind aspect) {
        if (this.aspect != aspect) {
            this.aspect = aspect;
            setAspectState(aspect.getDisplay().getAspectState());
        }
    }

    public Signal3 getRoute() {
        return route;
    }

    public void setRoute(final Signal3 route) {
        if (this.route != route) {
            this.route = route;
            // A change between two non-empty occupancies only updates the field, with no new claim
            // or release.
            OccupancyMode nextState = this.aspect.occupancyOf(route);
            if (state != nextState) {
                if (nextState.isNone()) {
                    if (!state.isNone()) {
                        owner.release(this);
                    }
                } else {
                    if (state.isNone()) {
                        clearReservation();
                        owner.claim(this);
                    }
                }
                state = nextState;
            }
        }
    }

    public Signal3 getDisplayRoute() {
        return isActive() ? route.reversed() : route;
    }

}
