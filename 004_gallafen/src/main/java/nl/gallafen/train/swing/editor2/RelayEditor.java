/*
 * Edits relays: a ScaleListSelector picks a relay and an AccessoryEditor on the second tab edits
 * it. load fills the list from the accessory layout's relays and registers the adapter as an
 * observer; unload cancels the edit, then removes the observer and empties the list.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.AccessoryEditor;
import nl.gallafen.train.swing.items.adapter.RelayItemAdapter;
import nl.gallafen.train.swing.items.model.RelayModel;
import nl.gallafen.train.swing.settings.list.ScaleListSelector;

public class RelayEditor extends TabbedEditor {

    private final RelayModel listModel = new RelayModel();
    /**
     * Forwards accessory layout changes into listModel while registered as an observer.
     */
    private final RelayItemAdapter binding = new RelayItemAdapter(listModel);
    private final Layout2 layout;

    public RelayEditor(TrainController trainController) {
        super(trainController);
        layout = trainController.getState().getAccessories();
        AccessoryEditor relayPanel = new AccessoryEditor(trainController, null);
        ScaleListSelector selector = new ScaleListSelector("relay", true,
                trainController.getLayout());
        selector.setModel(listModel);
        initialize(relayPanel, selector);
    }

    @Override
    public void load() {
        // Filled before super.load so the remembered relay can be selected.
        listModel.setItems((Collection) layout.getRelays());
        layout.addObserver(binding);
        super.load();
    }

    @Override
    public void unload() {
        // Reverse of load, so editing ends before the list is cleared.
        super.unload();
        layout.removeObserver(binding);
        listModel.clear();
    }

}
