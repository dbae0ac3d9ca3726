/*
 * Edits signals: a SpeedListSelector picks a signal and an AccessoryPanel5 on the second tab edits
 * it. The panel is kept in a field so getSignal and setSignal can read and write its symbol kind.
 * load fills the list from the accessory layout's signals and registers the adapter; unload
 * reverses this after cancelling the edit.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.AccessoryPanel5;
import nl.gallafen.train.swing.items.adapter.SignalItemAdapter;
import nl.gallafen.train.swing.items.model.SignalModel;
import nl.gallafen.train.swing.settings.list.SpeedListSelector;

public class SignalEditor extends TabbedEditor {

    private final SignalModel listModel = new SignalModel();
    private final SignalItemAdapter binding = new SignalItemAdapter(listModel);
    private final Layout2 layout;
    /**
     * Kept beyond the constructor so the symbol kind can be read and set from outside.
     */
    private final AccessoryPanel5 signalPanel;

    public SignalEditor(TrainController trainController) {
        super(trainController);
        layout = trainController.getState().getAccessories();
        signalPanel = new AccessoryPanel5(trainController, null);
        SpeedListSelector selector = new SpeedListSelector("signal", true,
                trainController.getLayout());
        selector.setModel(listModel);
        initialize(signalPanel, selector);
    }

    @Override
    public void load() {
        // Filled before super.load so the remembered signal can be selected.
        listModel.setItems((Collection) layout.getSignals());
        layout.addObserver(binding);
        super.load();
    }

    @Override
    public void unload() {
        // Reverse of load: editing stops before the observer is removed and the list emptied.
        super.unload();
        layout.removeObserver(binding);
        listModel.clear();
    }

    public SymbolKind getSignal() {
        // Delegates to the edit panel, so the value is whatever that panel shows now.
        return signalPanel.getKind();
    }

    public void setSignal(SymbolKind signal) {
        signalPanel.setKind(signal);
    }

}
