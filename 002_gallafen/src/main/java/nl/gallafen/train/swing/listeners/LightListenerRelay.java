/*
 * Watches the locomotive bound in a TrainBinder and forwards its light and track callbacks to the
 * binder's signal and locomotive hooks on the Swing event dispatch thread. The count, change and
 * level overrides go through public onSignal methods, so direct callers of those methods take the
 * same route. Opening the watched locomotive unbinds it through setSignal on the calling thread.
 * The other callbacks run on the dispatch thread, directly or through invokeLater. Range callbacks
 * are dropped.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.LightAdapter;
import nl.gallafen.train.events.ThrottleGate;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.DecoderLocomotive;

/**
 * Forwards locomotive events to the binder's signal hooks on the event dispatch thread. Only the added
 * event is filtered through the gate.
 */
class LightListenerRelay extends LightAdapter {

    /**
     * The gate consulted only by onTrackEnter; the other callbacks ignore it.
     */
    final ThrottleGate trackFilter;

    /**
     * The binder that owns the locomotive binding and receives every hook call.
     */
    final TrainBinder binder;

    /**
     * The gate is stored as given and is first used on the first track-enter event.
     */
    LightListenerRelay(TrainBinder binder, ThrottleGate filter) {
        this.binder = binder;
        this.trackFilter = filter;
    }

    /**
     * Unbinds the locomotive only if it is still the one being watched. setSignal then fires
     * onLocomotiveChanged(null) on the event dispatch thread.
     */
    @Override
    public void onLightOpen(final DecoderLocomotive locomotive) {
        // The identity check keeps an event from another locomotive from clearing the current
        // binding.
        if (binder.getSignal() == locomotive) {
            binder.setSignal(null);
        }
    }

    /**
     * Locomotives the gate rejects never reach onSignalAdded.
     */
    @Override
    public void onTrackEnter(final DecoderLocomotive locomotive) {
        // The gate is asked on the calling thread, before any queuing, so it sees the locomotive
        // as it is when the event arrives.
        if (trackFilter.accepts(locomotive)) {
            if (SwingUtilities.isEventDispatchThread()) {
                binder.onSignalAdded(locomotive);
            } else {
                SwingUtilities.invokeLater(() -> binder.onSignalAdded(locomotive));
            }
        }
    }

    /**
     * The value is dropped and onLocomotiveEvent gets only the attribute that changed.
     */
    @Override
    public void onLightDetail(final DecoderLocomotive locomotive,
            Attribute event, Object value) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onLocomotiveEvent(locomotive, event);
        } else {
            SwingUtilities.invokeLater(() -> binder.onLocomotiveEvent(locomotive, event));
        }
    }

    /**
     * The speed is not passed on; the binder is only told that the state changed.
     */
    @Override
    public void onTrackSpeed(final DecoderLocomotive locomotive, float speed) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onSignalStateChanged(locomotive);
        } else {
            SwingUtilities.invokeLater(() -> binder.onSignalStateChanged(locomotive));
        }
    }

    /**
     * A count step is treated as an aspect change, and the step number itself is dropped.
     */
    @Override
    public void onCount(final DecoderLocomotive locomotive, int step) {
        onSignalAspectAt(locomotive, step);
    }

    /**
     * A direction change reaches the binder as onSignalLocked, without the direction.
     */
    @Override
    public void onChange(final DecoderLocomotive locomotive, Direction2 direction) {
        onSignalDirectionChanged(locomotive, direction);
    }

    @Override
    public void onLevel(final DecoderLocomotive locomotive, int level) {
        onSignalLevel(locomotive, level);
    }

    /**
     * The int parameter is named direction but holds the step count from onCount, and it is not
     * forwarded.
     */
    public void onSignalAspectAt(final DecoderLocomotive locomotive, int direction) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onSignalAspectChanged(locomotive);
        } else {
            SwingUtilities.invokeLater(() -> binder.onSignalAspectChanged(locomotive));
        }
    }

    public void onSignalDirectionChanged(final DecoderLocomotive locomotive, Direction2 direction) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onSignalLocked(locomotive);
        } else {
            SwingUtilities.invokeLater(() -> binder.onSignalLocked(locomotive));
        }
    }

    /**
     * The level is the one value this relay forwards, passed to onSignalIndexed unchanged.
     */
    public void onSignalLevel(final DecoderLocomotive locomotive, int level) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onSignalIndexed(locomotive, level);
        } else {
            SwingUtilities.invokeLater(() -> binder.onSignalIndexed(locomotive, level));
        }
    }

    /**
     * Deliberately empty, so range events never reach the binder.
     */
    public void onSignalRange(final DecoderLocomotive locomotive, int speed,
            int direction) {
    }

    /**
     * No override here calls this method; it forwards straight to onSignalReleased on the dispatch
     * thread.
     */
    public void onSignalReleased(final DecoderLocomotive locomotive) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onSignalReleased(locomotive);
        } else {
            SwingUtilities.invokeLater(() -> binder.onSignalReleased(locomotive));
        }
    }
}
