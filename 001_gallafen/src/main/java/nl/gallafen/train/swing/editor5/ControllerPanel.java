/*
 * Base for panels that show a host's items. The constructor registers a listener on the frame's
 * train state, so every source change reaches applyItems. refresh pulls the items from the model
 * on demand, and close unregisters that listener. createPanel always builds a ClientInfoPanel.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.listener2.VehicleListener;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor.TrackEditor;
import nl.gallafen.util.ImmutableList;

public abstract class ControllerPanel extends AccessoryPanelBase implements TrackEditor {

    private final VehicleListener changeListener = new ControllerListener(this);

    public static final ControllerPanel createPanel(final MainFrame frame) {
        return new ClientInfoPanel(frame);
    }

    protected ControllerPanel(final MainFrame frame) {
        super(frame);

        frame.getTrainState().addListener(changeListener);
    }

    /**
     * Pulls the current items directly, so the panel can catch up without waiting for a change
     * event.
     */
    public void refresh() {
        applyItems(getModel().getItems());
    }

    protected abstract void applyItems(final ImmutableList items);

    @Override
    public void close() {
        // getModel() is the frame's train state, the one the constructor added the listener to.
        getModel().removeListener(changeListener);
    }
}
