/*
 * Lets the user pick and edit transfer tables: the combo, built with the view settings, lists the
 * transfer tables of the train state's item provider, and a TransferTableItemEditor edits the one
 * chosen. While the tab is attached, the list holds them and a listener given the list is
 * registered with the provider.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.combo.TransferTableEditorFactory;
import nl.gallafen.train.swing.editor5.TransferTableItemEditor;
import nl.gallafen.train.swing.listener.list.TransferTableList;
import nl.gallafen.train.swing.listeners.TerminalListener;

public final class TransferTableTab extends EditorTab {
    private final TransferTableList transfers = new TransferTableList();
    private final TerminalListener transferListener = new TerminalListener(transfers);
    private final ItemProvider transferProvider;

    public TransferTableTab(MainFrame context) {
        super(context);
        transferProvider = context.getTrainState().getItemProvider();
        var editor = new TransferTableItemEditor(context, null);
        var combo = TransferTableEditorFactory.create("transfer.table", context.getViewSettings());
        combo.bindTo(transfers);
        setup(editor, combo);
    }

    @Override
    public void onAttach() {
        // Items are loaded and the listener added before the superclass attaches the editor;
        // onDetach undoes these steps in reverse.
        transfers.setItems((Collection) transferProvider.getTransferTables());
        transferProvider.addListener(transferListener);
        super.onAttach();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        transferProvider.removeListener(transferListener);
        transfers.clearItems();
    }

}
