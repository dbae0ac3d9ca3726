/*
 * Edits decouplers: a ChannelListSelector on the first tab picks an entry and a ConfigPanel on the
 * second tab edits it. load fills the list from the accessory layout and registers the adapter as
 * an observer so later changes reach the list. unload cancels editing, then removes the observer
 * and empties the list.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.ConfigPanel;
import nl.gallafen.train.swing.items.adapter.DecouplerItemAdapter;
import nl.gallafen.train.swing.items.model.DecouplerModel;
import nl.gallafen.train.swing.settings.list.ChannelListSelector;

public class DecouplerEditor extends TabbedEditor {

    private final DecouplerModel listModel = new DecouplerModel();
    /**
     * Forwards layout changes into listModel; it is registered only between load and unload.
     */
    private final DecouplerItemAdapter binding = new DecouplerItemAdapter(listModel);
    private final Layout2 layout;

    public DecouplerEditor(TrainController trainController) {
        super(trainController);
        layout = trainController.getState().getAccessories();
        ConfigPanel configPanel = new ConfigPanel(trainController, null);
        ChannelListSelector selector = new ChannelListSelector("decoupler", true,
                trainController.getLayout());
        selector.setModel(listModel);
        initialize(configPanel, selector);
    }

    @Override
    public void load() {
        // Filled before super.load so the selector holds the entries when the remembered item is
        // set on it.
        listModel.setItems((Collection) layout.getDecouplers());
        layout.addObserver(binding);
        super.load();
    }

    @Override
    public void unload() {
        // Runs in reverse order to load, so editing stops before the list loses its entries.
        super.unload();
        layout.removeObserver(binding);
        listModel.clear();
    }

}
