package nl.gallafen.train.swing.editor3;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.ReportListener;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor.ObjectEditor;

/**
 * Panel that applies the selection of the session whenever it changes.
 */
public abstract class ItemController extends PanelBase implements ObjectEditor {
    /**
     * The same listener instance is added in the constructor and removed in dispose; replacing it
     * would leave the original registered.
     */
    private final ReportListener listener = new ItemReportListener(this);

    public static final ItemController create(TrainController controller) {
        return new DeviceInfoPanel(controller);
    }

    /**
     * Initialize the panel and register for selection changes.
     * 
     * @param controller
     *            Controller to use
     */
    protected ItemController(TrainController controller) {
        super(controller);
        // The listener is registered during construction, so selection changes can reach apply
        // before a subclass has finished initializing.
        controller.getState().addListener(listener);
    }

    /**
     * Apply the current selection of the session.
     */
    protected void handleDoubleClick() {
        apply(getSession().getSelection());
    }

    /**
     * Apply the current selection of the session again.
     */
    public void refresh() {
        handleDoubleClick();
    }

    /**
     * Apply the given object set.
     * 
     * @param set
     */
    protected abstract void apply(ImmutableSet set);

    /**
     * Remove the listener from the session.
     */
    public void dispose() {
        // Must be called when the panel closes, or the session keeps this panel reachable through
        // the listener.
        getSession().removeListener(listener);
    }

}
