/*
 * Edits turnouts: a SignalListSelector picks a turnout and an AccessoryEditor2 on the second tab
 * edits it. The panel is kept in a field so getTurnout and setTurnout can read and write its
 * shape. load fills the list from the accessory layout's turnouts and registers the adapter;
 * unload reverses this after cancelling the edit.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.AccessoryEditor2;
import nl.gallafen.train.swing.items.adapter.TurnoutItemAdapter;
import nl.gallafen.train.swing.items.model.TurnoutModel;
import nl.gallafen.train.swing.settings.list.SignalListSelector;

public class TurnoutEditor extends TabbedEditor {

    private final TurnoutModel listModel = new TurnoutModel();
    private final TurnoutItemAdapter binding = new TurnoutItemAdapter(listModel);
    private final Layout2 layout;
    /**
     * Kept beyond the constructor so the turnout shape can be read and set from outside.
     */
    private final AccessoryEditor2 turnoutPanel;

    public TurnoutEditor(TrainController trainController) {
        super(trainController);
        layout = trainController.getState().getAccessories();
        turnoutPanel = new AccessoryEditor2(trainController, null);
        SignalListSelector selector = new SignalListSelector("turnout", true,
                trainController.getLayout());
        selector.setModel(listModel);
        initialize(turnoutPanel, selector);
    }

    @Override
    public void load() {
        // Filled before super.load so the remembered turnout can be selected.
        listModel.setItems((Collection) layout.getTurnouts());
        layout.addObserver(binding);
        super.load();
    }

    @Override
    public void unload() {
        // Reverse of load: editing stops before the observer goes and the list is emptied.
        super.unload();
        layout.removeObserver(binding);
        listModel.clear();
    }

    public TurnoutShape getTurnout() {
        // Delegates to the edit panel, so the shape is whatever that panel shows now.
        return turnoutPanel.getState();
    }

    public void setTurnout(TurnoutShape state) {
        turnoutPanel.setState(state);
    }

}
