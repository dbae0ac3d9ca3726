package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.LocationItem;
import nl.gallafen.train.model.LocationState;
import nl.gallafen.train.model.TrackRegistry;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor4.TrackTablePanel;
import nl.gallafen.train.swing.editor5.FeedbackPane;
import nl.gallafen.train.swing.listeners.TrainListener;
import nl.gallafen.train.swing.tables.BlockTableModel;
import nl.gallafen.train.listener2.LocomotiveListener;
import nl.gallafen.util.Messages;

/**
 * The feedback editor dialog.
 */
public final class FeedbackListDialog extends ItemListDialog {
	private static final long serialVersionUID = 564663726000971080L;

	/** The model listener. */
    private TrainListener modelListener;
    /** The event listener. */
    private LocomotiveListener eventListener;

    /**
     * Creates a new feedback editor.
     *
     * @param context
     *            The main context.
     * @param model
     *            The data model.
     */
    public FeedbackListDialog(MainFrame context, TrackRegistry model) {
        super(context, model, Messages.getString("feedback.editor")); //$NON-NLS-1$
        init();
    }

    @Override
    protected void init() {
        // The table and selector must exist before super.init, which wires them into the layout.
        TrackTablePanel table = new TrackTablePanel(context, (TrackRegistry) model, false);
        BlockTableModel tableModel = (BlockTableModel) table.getTableModel();
        list = table;
        selector = new FeedbackPane(context, tableModel);
        super.init();
        modelListener = new FeedbackModelListener(this, tableModel);
        eventListener = new FeedbackEventListener(this);
    }

    /**
     * Resets the state of a copied item and ensures its name is unique.
     *
     * @param location
     *            The item.
     * @return If {@code true}, the name was changed.
     */
    protected boolean prepareItem(LocationItem location) {
        // Copies start in the default state instead of the source's state, then get a unique name.
        location.setState(LocationState.DEFAULT);
        return super.ensureUniqueName(location);
    }

    protected void attachListener(LocationItem location) {
        location.addListener(eventListener);
    }

    protected void detachListener(LocationItem location) {
        location.removeListener(eventListener);
    }

    @Override
    protected void prepare() {
        // The model listener is registered only while the dialog is open and removed again in
        // saveState.
        super.prepare();
        ((TrackRegistry) model).addListener(modelListener);
    }

    @Override
    protected void saveState() {
        super.saveState();
        ((TrackRegistry) model).removeListener(modelListener);
    }

    @Override
    protected boolean ensureUniqueName(Item2 elem) {
        // Every uniqueness check, including for copies, also resets the location state.
        return prepareItem((LocationItem) elem);
    }

    @Override
    protected void onSelect(Item2 item) {
        // The selected location gets the event listener so its changes refresh the selector;
        // onDeselect removes it.
        attachListener((LocationItem) item);
    }

    @Override
    protected void onDeselect(Item2 item) {
        detachListener((LocationItem) item);
    }

}
