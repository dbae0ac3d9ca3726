/*
 * Asks the VehicleEditorPanel to reload its speed tables when a locomotive reports a change,
 * always via invokeLater on the Swing event thread. Speed events count only for the forward and
 * backward speed-info properties. Changes through ChangeListener2 count whatever the key, as long
 * as the source is a locomotive. The panel reloads only if that locomotive is still the selected
 * one.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.listener2.AbstractSpeedAdapter;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.PropertyName;
import nl.gallafen.train.model.StateFlags;

class SpeedInfoListener extends AbstractSpeedAdapter implements ChangeListener2 {
    final VehicleEditorPanel parent;

    SpeedInfoListener(final VehicleEditorPanel parent) {
        this.parent = parent;
    }

    @Override
    public void onSpeedWithData(final Locomotive locomotive, final PropertyName property, final Object value) {
        if (property == PropertyName.SPEED_INFO || property == PropertyName.SPEED_INFO_BACKWARDS) {
            SwingUtilities.invokeLater(() -> parent.updateSpeedInfo(locomotive));
        }
    }

    @Override
    public void dispatch(final Item2 item, final PropertyKind kind, final Object value) {
        // The item and kind are cast, so only locomotives and PropertyName kinds may be dispatched
        // here.
        onSpeedWithData((Locomotive) item, (PropertyName) kind, value);
    }

    /**
     * A locomotive registered through its change listeners reports any change here; the shown
     * tables are reloaded from it.
     */
    @Override
    public void valueChanged(final Configurable source, final StateFlags key, final Object value) {
        if (source instanceof Locomotive) {
            SwingUtilities.invokeLater(() -> parent.updateSpeedInfo((Locomotive) source));
        }
    }

    /**
     * The editor drops its listener when it shows another locomotive or closes.
     */
    @Override
    public void disposed(final Configurable source) {
    }
}
