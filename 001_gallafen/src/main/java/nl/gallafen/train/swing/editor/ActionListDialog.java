package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor4.TrainTablePanel;
import nl.gallafen.train.swing.editor5.ConditionExecutionPane;
import nl.gallafen.train.swing.listeners.StationListener;
import nl.gallafen.train.swing.tables.SensorTableModel;
import nl.gallafen.train.listener2.RemovalListener;
import nl.gallafen.util.Messages;

/**
 * An action editor dialog.
 */
public final class ActionListDialog extends ItemListDialog {
	private static final long serialVersionUID = -8315006942406137455L;

	/** The model listener. */
    private StationListener modelListener;
    /** The event listener. */
    private RemovalListener eventListener;

    /**
     * Creates a new action editor.
     *
     * @param context
     *            The main context.
     * @param model
     *            The data model.
     */
    public ActionListDialog(MainFrame context, ActionProvider model) {
        super(context, model, Messages.getString("action.editor")); //$NON-NLS-1$
        init();
    }

    @Override
    protected void init() {
        // The table and selector must exist before super.init, which wires them into the layout.
        TrainTablePanel table = new TrainTablePanel(context, (ActionProvider) model, false);
        SensorTableModel sensors = (SensorTableModel) table.getTableModel();
        list = table;
        selector = new ConditionExecutionPane(context, sensors);
        super.init();
        // Created after super.init but before prepare registers them, and before any item is
        // selected.
        modelListener = new ActionModelListener(this, sensors);
        eventListener = new ActionEventListener(this);
    }

    /**
     * Detaches listeners from the action.
     *
     * @param action
     *            The action.
     */
    protected void detachListener(StartupEvent action) {
        action.removeListener(eventListener);
    }

    /**
     * Attaches listeners to the action.
     *
     * @param action
     *            The action.
     */
    protected void attachListener(StartupEvent action) {
        action.addListener(eventListener);
    }

    @Override
    protected void prepare() {
        // The model listener is registered only while the dialog is open and removed again in
        // saveState.
        super.prepare();
        ((ActionProvider) model).addListener(modelListener);
    }

    @Override
    protected void saveState() {
        super.saveState();
        ((ActionProvider) model).removeListener(modelListener);
    }

    @Override
    protected void onSelect(Item2 item) {
        // Each selected action gets the event listener, so edits to it refresh the selector;
        // onDeselect removes it.
        attachListener((StartupEvent) item);
    }

    @Override
    protected void onDeselect(Item2 item) {
        detachListener((StartupEvent) item);
    }
}
