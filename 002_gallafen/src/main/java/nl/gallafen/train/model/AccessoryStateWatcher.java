package nl.gallafen.train.model;

import nl.gallafen.train.events.SpeedAdapter;

/**
 * Listens on the accessory of a {@link PathOption} and tells its {@link Callback} when the
 * accessory comes into the required state.
 */
final class AccessoryStateWatcher extends SpeedAdapter<TrackElement> implements Subscriber {

    private final PathOption option;

    private final Callback callback;

    /**
     * The accessory listened to, so that the same one is left on deactivate.
     */
    private TrackElement element;

    /**
     * Whether the accessory was in the required state at the last change.
     */
    private volatile boolean matched;

    AccessoryStateWatcher(PathOption option, Callback callback) {
        this.option = option;
        this.callback = callback;
    }

    @Override
    public void activate() {
        element = option.getElement();
        if (element != null) {
            matched = matches(element);
            element.addListener(this);
        }
    }

    @Override
    public void deactivate() {
        if (element != null) {
            element.removeListener(this);
            element = null;
        }
    }

    /**
     * Stops listening once the accessory is disposed.
     */
    @Override
    public void onSpeed(TrackElement disposed) {
        disposed.removeListener(this);
    }

    /**
     * The current state is changing.
     */
    @Override
    public void onTimetableStart(TrackElement changed) {
        onChanged(changed);
    }

    /**
     * The state has been changed.
     */
    @Override
    public void onTimetableEnd(TrackElement changed) {
        onChanged(changed);
    }

    private void onChanged(TrackElement changed) {
        boolean now = matches(changed);
        // Told once when the accessory comes into the state, not again while it stays there.
        if (now && !matched) {
            callback.publish(this, null);
        }
        matched = now;
    }

    /**
     * Checks the accessory's present state, ignoring the query; with no accessory it is never
     * satisfied.
     */
    @Override
    public boolean accepts(Query query) {
        TrackElement current = option.getElement();
        return current != null && matches(current);
    }

    @Override
    public void reset() {
        matched = false;
    }

    private boolean matches(TrackElement current) {
        State state = option.getState();
        return state != null && current.isInState(state);
    }
}
