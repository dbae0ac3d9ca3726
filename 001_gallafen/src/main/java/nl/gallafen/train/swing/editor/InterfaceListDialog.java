package nl.gallafen.train.swing.editor;

import nl.gallafen.train.control.InterfaceItem;
import nl.gallafen.train.model.InterfaceCollection;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor4.InterfaceTablePanel;
import nl.gallafen.train.swing.editor5.GeneralItemEditor;
import nl.gallafen.train.swing.listeners.ConsistListener;
import nl.gallafen.train.swing.tables.OccupancyTableModel;
import nl.gallafen.train.listener2.TrackListener;
import nl.gallafen.util.Messages;

public final class InterfaceListDialog extends ItemListDialog {
	private static final long serialVersionUID = 8177958697329424033L;

	/** The model listener. */
    private ConsistListener modelListener;
    /** The event listener. */
    private TrackListener eventListener;

    /**
     * Creates a new interface editor.
     *
     * @param context
     *            The main context.
     * @param model
     *            The data model.
     */
    public InterfaceListDialog(MainFrame context, InterfaceCollection model) {
        super(context, model, Messages.getString("interface.editor")); //$NON-NLS-1$
        init();
    }

    @Override
    protected void init() {
        // The table and selector must exist before super.init, which wires them into the layout.
        InterfaceTablePanel table = new InterfaceTablePanel(context, (InterfaceCollection) model, false);
        OccupancyTableModel tableModel = (OccupancyTableModel) table.getTableModel();
        list = table;
        selector = new GeneralItemEditor(context, tableModel, InterfaceItem.class);
        super.init();
        modelListener = new InterfaceModelListener(this, tableModel);
        eventListener = new InterfaceEventListener(this);
    }

    /**
     * Ensures the name of the item is unique.
     *
     * @param item
     *            The item.
     * @return If {@code true}, the name was changed.
     */
    protected boolean prepareItem(InterfaceItem item) {
        // Unlike the feedback editor, no state is reset; only the name is made unique.
        return super.ensureUniqueName(item);
    }

    protected void attachListener(InterfaceItem item) {
        item.addListener(eventListener);
    }

    protected void detachListener(InterfaceItem item) {
        item.removeListener(eventListener);
    }

    @Override
    protected void prepare() {
        // The model listener is registered only while the dialog is open and removed again in
        // saveState.
        super.prepare();
        ((InterfaceCollection) model).addListener(modelListener);
    }

    @Override
    protected void saveState() {
        super.saveState();
        ((InterfaceCollection) model).removeListener(modelListener);
    }

    @Override
    protected boolean ensureUniqueName(Item2 elem) {
        // Items must be interface definitions, or the cast throws ClassCastException.
        return prepareItem((InterfaceItem) elem);
    }

    @Override
    protected void onSelect(Item2 item) {
        // The selected definition gets the event listener so its changes refresh the selector;
        // onDeselect removes it.
        attachListener((InterfaceItem) item);
    }

    @Override
    protected void onDeselect(Item2 item) {
        detachListener((InterfaceItem) item);
    }
}
