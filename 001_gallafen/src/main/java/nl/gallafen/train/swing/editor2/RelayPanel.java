/*
 * Builds an editor tab for relays, with a RelayControl list backed by RelayListModel and an
 * AccessoryPanel2 for the chosen item. onAttach loads the relays from the item provider and
 * registers BridgeListener, then runs the base attach. onDetach runs the base detach first, then
 * unregisters the binder and empties the list. The list therefore follows the provider only while
 * the tab is attached.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.widgets.combo.RelayControl;
import nl.gallafen.train.swing.editor5.AccessoryPanel2;
import nl.gallafen.train.swing.lists.models.RelayListModel;
import nl.gallafen.train.swing.listeners.BridgeListener;

public final class RelayPanel extends EditorTab {
    
    private final RelayListModel relayModel = new RelayListModel();
    private final BridgeListener relayBinder = new BridgeListener(relayModel);
    private final ItemProvider settings;
    
    public RelayPanel(MainFrame frame){
        super(frame);
        this.settings = frame.getTrainState().getItemProvider();
    
        AccessoryPanel2 itemPane = new AccessoryPanel2(frame, null);
        RelayControl ctrl = RelayControl.create("relay", frame.getViewSettings());
        ctrl.setModel(relayModel);
        addTab(itemPane, ctrl);
    }
    
    @Override
    public void onAttach() {
        relayModel.setItems(settings.getRelays());
        settings.addListener(relayBinder);
        super.onAttach();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        settings.removeListener(relayBinder);
        relayModel.clear();
    }
}
