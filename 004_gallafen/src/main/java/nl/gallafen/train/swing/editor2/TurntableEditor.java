/*
 * Edits turntables: a RouteListSelector picks a turntable and a TurntableAccessoryPanel on the
 * second tab edits it. load fills the list from the accessory layout's turntables and registers
 * the adapter as an observer; unload cancels the edit, then removes the observer and empties the
 * list.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.TurntableAccessoryPanel;
import nl.gallafen.train.swing.items.adapter.TurntableItemAdapter;
import nl.gallafen.train.swing.items.model.TurntableModel;
import nl.gallafen.train.swing.settings.list.RouteListSelector;

public class TurntableEditor extends TabbedEditor {

    private final TurntableModel listModel = new TurntableModel();
    /**
     * Forwards accessory layout changes into listModel while registered as an observer.
     */
    private final TurntableItemAdapter binding = new TurntableItemAdapter(listModel);
    private final Layout2 layout;

    public TurntableEditor(TrainController trainController) {
        super(trainController);
        layout = trainController.getState().getAccessories();
        TurntableAccessoryPanel panel = new TurntableAccessoryPanel(trainController, null);
        RouteListSelector selector = new RouteListSelector("turntable", true,
                trainController.getLayout());
        selector.setModel(listModel);
        initialize(panel, selector);
    }

    @Override
    public void load() {
        // Filled before super.load so the remembered turntable can be selected.
        listModel.setItems((Collection) layout.getTurntables());
        layout.addObserver(binding);
        super.load();
    }

    @Override
    public void unload() {
        // Runs in reverse order to load, so editing ends before the list is cleared.
        super.unload();
        layout.removeObserver(binding);
        listModel.clear();
    }

}
