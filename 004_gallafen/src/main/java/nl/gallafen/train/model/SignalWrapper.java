/*
 * Ties a controlling route to a track section and a signal state, so that the controller only
 * counts while the section shows that state. Path queries such as findNext and collectInto go
 * straight to the controller. getNextNode and unlock pass through only when the state is current,
 * and refresh and setBlock mark the controller active to match. The section and the controller sit
 * in atomic references, so detachBlock and setController can swap them without a lock.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;
import nl.gallafen.train.layout.TrainComponent;

public class SignalWrapper extends TrainComponent {

    private final AtomicReference block;
    private final SignalState state;
    private final AtomicReference controller;

    public SignalWrapper(Route parent, TrackSection section, SignalState state) {
        this(parent, section, state, null);
    }

    public SignalWrapper(Route parent, TrackSection section, SignalState state, Route controller) {
        super(parent);
        this.block = new AtomicReference(section);
        this.state = state;
        this.controller = new AtomicReference(controller);
    }

    @Override
    public Route copy() {
        // The copy keeps the parent, section and state but gets no controller, because the
        // three-argument constructor passes null.
        return new SignalWrapper(getParent(), getTrackSection(), getState());
    }

    public final TrackSection getTrackSection() {
        return (TrackSection)block.get();
    }

    public final SignalState getState() {
        return state;
    }

    public final Route getController() {
        return (Route)controller.get();
    }

    public TrackEnd findNext(RouteStep context) {
        Route route = getController();
        return route != null? route.findNext(context): null;
    }

    public void collectInto(Collection list, LayoutBlock base) {
        Route route = getController();
        if(route != null) {
            route.collectInto(list, base);
        }
    }

    /**
     * With no section, for instance after detachBlock, the wrapper counts as current, so every
     * state check passes.
     */
    private boolean isStateCurrent() {
        TrackSection section = getTrackSection();
        if(section == null) {
            return true;
        }
        else {
            return section.getAccessoryState() == state;
        }
    }

    public TrackEnd getNextNode() {
        TrackEnd res = null;
        if(isStateCurrent()) {
            Route route = getController();
            if(route != null) {
                res = route.getNextNode();
            }
        }
        return res;
    }

    public String getName() {
        TrackSection section = getTrackSection();
        return section != null? section.getName2(): null;
    }

    public void unlock() {
        if(isStateCurrent()) {
            Route route = getController();
            if(route != null) {
                route.unlock();
            }
        }
    }

    protected void refresh() {
        Route route = getController();
        if(route != null) {
            route.setActive(isStateCurrent());
        }
    }

    @Override
    public void setBlock(LayoutBlock block) {
        super.setBlock(block);
        Route route = getController();
        if(route != null) {
            route.setBlock(block);
            // Activates the controller after taking the block only while the section shows this state.
            route.setActive(isStateCurrent());
        }
    }

    @Override
    public void release() {
        Route route = getController();
        if(route != null) {
            route.release();
        }
        super.release();
    }

    public TrackSection detachBlock() {
        // Clears the section atomically and returns the previous one, or null if it was already
        // detached.
        return (TrackSection)block.getAndSet(null);
    }

    public void setController(Route controller) {
        // getAndSet hands the old controller to exactly one caller, so each replaced controller is
        // released once even when two threads replace it at the same time.
        Route oldRoute = (Route)this.controller.getAndSet(controller);
        if(oldRoute != null) {
            oldRoute.release();
        }
    }
}
