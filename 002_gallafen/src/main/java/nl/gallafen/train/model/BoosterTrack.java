package nl.gallafen.train.model;

import nl.gallafen.train.listener.BoosterListener;

/**
 * Listens on the accessory of a {@link Booster} condition and tells its {@link Callback} when the
 * accessory's booster state comes into the required state.
 */
final class BoosterTrack implements BoosterListener, Subscriber {

    private final Booster condition;

    private final Callback callback;

    /**
     * The accessory listened to, so that the same one is left on deactivate.
     */
    private Accessory booster;

    /**
     * Whether the booster was in the required state at the last change.
     */
    private volatile boolean matched;

    BoosterTrack(Booster condition, Callback callback) {
        this.condition = condition;
        this.callback = callback;
    }

    @Override
    public void activate() {
        booster = (Accessory) condition.getRef();
        if (booster != null) {
            matched = matches(booster);
            booster.addListener(this);
        }
    }

    @Override
    public void deactivate() {
        if (booster != null) {
            booster.removeListener(this);
            booster = null;
        }
    }

    @Override
    public void onBoosterStateChanged(Accessory changed) {
        boolean now = matches(changed);
        // Told once when the booster comes into the state, not again while it stays there.
        if (now && !matched) {
            callback.publish(this, null);
        }
        matched = now;
    }

    /**
     * The limit has no part in the condition.
     */
    @Override
    public void onBoosterLimitChanged(Accessory changed) {
    }

    /**
     * The booster state is kept outside the property values, so their changes have no part in
     * the condition.
     */
    @Override
    public void valueChanged(Configurable source, StateFlags key, Object value) {
    }

    /**
     * Stops listening once the accessory is disposed.
     */
    @Override
    public void disposed(Configurable source) {
        ((Accessory) source).removeListener(this);
    }

    /**
     * Checks the booster's present state, ignoring the query; with no accessory it is never
     * satisfied.
     */
    @Override
    public boolean accepts(Query query) {
        Accessory current = (Accessory) condition.getRef();
        return current != null && matches(current);
    }

    @Override
    public void reset() {
        matched = false;
    }

    private boolean matches(Accessory current) {
        return condition.getBoosterState().equals(current.getBoosterState());
    }
}
