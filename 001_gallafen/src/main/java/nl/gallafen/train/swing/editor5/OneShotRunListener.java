package nl.gallafen.train.swing.editor5;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener2.AbstractSpeedAdapter;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.DirectionSource;
import nl.gallafen.train.model.Locomotive;

/**
 * Runs the callback once the locomotive's direction matches the recorded one, then unregisters
 * itself.
 */
class OneShotRunListener extends AbstractSpeedAdapter {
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
        // The check uses the locomotive given at construction; the event's own arguments are not
        // used.
        if (direction.matches(this.locomotive.getDirection())) {
            // Removing the listener first makes sure the callback is queued only once, even if
            // further direction events arrive.
            this.locomotive.removeListener(this);
            SwingUtilities.invokeLater(callback);
        }
    }

    @Override
    public void onDirectionEvent(final DirectionSource source, final Direction directionState) {
        onDirectionChanged((Locomotive) source, directionState);
    }
}
