/*
 * Edits transfer tables: a TrackListSelector picks a table and a TransferTableAccessoryPanel on
 * the second tab edits it. load fills the list from the accessory layout's transfer tables and
 * registers the adapter as an observer; unload cancels the edit, then removes the observer and
 * empties the list.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.TransferTableAccessoryPanel;
import nl.gallafen.train.swing.items.adapter.TransferTableItemAdapter;
import nl.gallafen.train.swing.items.model.TransferTableModel;
import nl.gallafen.train.swing.settings.list.TrackListSelector;

public class TransferTableEditor extends TabbedEditor {

    private final TransferTableModel listModel = new TransferTableModel();
    /**
     * Forwards accessory layout changes into listModel while registered as an observer.
     */
    private final TransferTableItemAdapter binding = new TransferTableItemAdapter(listModel);
    private final Layout2 layout;

    public TransferTableEditor(TrainController trainController) {
        super(trainController);
        layout = trainController.getState().getAccessories();
        TransferTableAccessoryPanel tableEditor = new TransferTableAccessoryPanel(trainController, null);
        TrackListSelector selector = new TrackListSelector("transfer.table", true,
                trainController.getLayout());
        selector.setModel(listModel);
        initialize(tableEditor, selector);
    }

    @Override
    public void load() {
        // Filled before super.load so the remembered table can be selected.
        listModel.setItems((Collection) layout.getTransferTables());
        layout.addObserver(binding);
        super.load();
    }

    @Override
    public void unload() {
        // Reverse of load: editing ends before the observer is removed and the list emptied.
        super.unload();
        layout.removeObserver(binding);
        listModel.clear();
    }

}
