package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.LightAdapter;
import nl.gallafen.train.events.ThrottleGate;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.DecoderLocomotive;

/**
 * Forwards signal events to the binder's signal hooks on the event dispatch thread. Only the added
 * event is filtered through the gate.
 */
class LightListenerRelay extends LightAdapter {

    final ThrottleGate trackFilter;

    final TrainBinder binder;

    LightListenerRelay(TrainBinder binder, ThrottleGate filter) {
        this.binder = binder;
        this.trackFilter = filter;
    }

    /**
     * Unbinds the signal only if it is still the one being watched. setSignal then fires
     * onSignalChanged(null) on the event dispatch thread.
     */
    @Override
    public void onLightOpen(final DecoderLocomotive signal) {
        if (binder.getSignal() == signal) {
            binder.setSignal(null);
        }
    }

    /**
     * Signals the gate rejects never reach onSignalAdded.
     */
    @Override
    public void onTrackEnter(final DecoderLocomotive signal) {
        if (trackFilter.accepts(signal)) {
            if (SwingUtilities.isEventDispatchThread()) {
                binder.onSignalAdded(signal);
            } else {
                SwingUtilities.invokeLater(() -> binder.onSignalAdded(signal));
            }
        }
    }

    @Override
    public void onLightDetail(final DecoderLocomotive signal,
            Attribute event, Object value) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onSignalEvent(signal, event);
        } else {
            SwingUtilities.invokeLater(() -> binder.onSignalEvent(signal, event));
        }
    }

    @Override
    public void onTrackSpeed(final DecoderLocomotive signal, float speed) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onSignalStateChanged(signal);
        } else {
            SwingUtilities.invokeLater(() -> binder.onSignalStateChanged(signal));
        }
    }

    @Override
    public void onCount(final DecoderLocomotive signal, int step) {
        onSignalAspectAt(signal, step);
    }

    @Override
    public void onChange(final DecoderLocomotive signal, Direction2 direction) {
        onSignalDirectionChanged(signal, direction);
    }

    @Override
    public void onLevel(final DecoderLocomotive signal, int level) {
        onSignalLevel(signal, level);
    }

    public void onSignalAspectAt(final DecoderLocomotive signal, int direction) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onSignalAspectChanged(signal);
        } else {
            SwingUtilities.invokeLater(() -> binder.onSignalAspectChanged(signal));
        }
    }

    public void onSignalDirectionChanged(final DecoderLocomotive signal, Direction2 direction) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onSignalLocked(signal);
        } else {
            SwingUtilities.invokeLater(() -> binder.onSignalLocked(signal));
        }
    }

    public void onSignalLevel(final DecoderLocomotive signal, int level) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onSignalIndexed(signal, level);
        } else {
            SwingUtilities.invokeLater(() -> binder.onSignalIndexed(signal, level));
        }
    }

    /**
     * Intentionally ignored; no hook receives range changes.
     */
    public void onSignalRange(final DecoderLocomotive signal, int speed,
            int direction) {
    }

    public void onSignalReleased(final DecoderLocomotive signal) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onSignalReleased(signal);
        } else {
            SwingUtilities.invokeLater(() -> binder.onSignalReleased(signal));
        }
    }
}
