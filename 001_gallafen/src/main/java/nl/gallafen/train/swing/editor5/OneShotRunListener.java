/*
 * Runs a callback once, on the Swing event thread, after a locomotive reports a direction that
 * matches the one given at construction, and then stops listening. Direction events, direction
 * changes and any other reported change all lead to the same check. That check reads the held
 * locomotive's current direction rather than the arguments.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.signal.DirectionSource;
import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.listener2.AbstractSpeedAdapter;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.StateFlags;

class OneShotRunListener extends AbstractSpeedAdapter implements ChangeListener2 {
    final Direction direction;
    final Locomotive locomotive;
    final Runnable callback;
    final VehicleEditorPanel owner;

    OneShotRunListener(final VehicleEditorPanel owner, final Direction direction, final Locomotive locomotive, final Runnable callback) {
        this.owner = owner;
        this.direction = direction;
        this.locomotive = locomotive;
        this.callback = callback;
    }

    public void onDirectionChanged(final Locomotive locomotive, final Direction directionState) {
        if (direction.matches(this.locomotive.getDirection())) {
            // Unregistering before queuing keeps later reports from queuing the callback again.
            this.locomotive.removeListener(this);
            SwingUtilities.invokeLater(callback);
        }
    }

    public void onDirectionEvent(final DirectionSource source, final Direction directionState) {
        // The source is cast to Locomotive, so only locomotives may report here.
        onDirectionChanged((Locomotive) source, directionState);
    }

    /**
     * Every change the locomotive reports is checked, as the check reads the locomotive's own
     * direction.
     */
    @Override
    public void valueChanged(final Configurable source, final StateFlags key, final Object value) {
        onDirectionChanged(locomotive, direction);
    }

    /**
     * A disposed locomotive reports no direction again, so the listener goes.
     */
    @Override
    public void disposed(final Configurable source) {
        locomotive.removeListener(this);
    }
}
