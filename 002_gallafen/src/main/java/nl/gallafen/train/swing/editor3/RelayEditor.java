package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryAction;
import nl.gallafen.train.model.AccessoryKind;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.AccessoryStateAction;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.StatefulAccessory;
import nl.gallafen.train.swing.input.choosers.RelayChooser;
import nl.gallafen.train.swing.input.states.StateChooser;
import nl.gallafen.train.swing.lists.models.RelayListModel;

/**
 * Editor for a relay state action: pick a relay, then a state valid for it.
 */
final class RelayEditor extends ListenerPanel {
    private final RelayChooser relayAction;
    final PanelContext owner;
    private final StateChooser relayState;

    public RelayEditor(final PanelContext context, RelayListModel relays) {
        super(context);
        owner = context;
        relayAction = RelayChooser.create("relay", context.getApp().getSignalFormatter());
        relayAction.setModel(relays);
        // Switching the relay resets the state chooser to that relay with no state chosen.
        relayAction.addChangeListener(event -> RelayEditor.this.onRelayToggled());
        relayState = new StateChooser(AccessoryKind.RELAY);
        relayState.addChangeListener(this);
    }

    public ActionType getType() {
        return ActionType.RELAY_STATE;
    }

    void onRelayToggled() {
        // A null state clears the old choice, which may not belong to the new relay.
        relayState.setAccessory(((StatefulAccessory)relayAction.getSelected()), null);
        this.refresh();
    }

    @Override
    public void buildLayout() {
        FormBuilder builder = this.getLayout();
        builder.add(relayAction.getLabel());
        builder.addWide(relayAction.getComponent());
        builder.add(relayState.getLabel());
        builder.add(relayState.getComponent()).nextLine();
    }

    @Override
    public void setEnabled(boolean enabled) {
        relayAction.setEnabled(enabled);
        relayState.setEnabled(enabled);
    }

    public AccessoryStateAction buildRelayItem() {
        Accessory accessory = ((Accessory)relayAction.getSelected());
        AccessoryState state = relayState.getState();
        return new AccessoryStateAction(accessory, state, owner.getScope());
    }

    @Override
    public void setAccessory(AccessoryAction accessory) {
        // Accessories that are not relays are ignored.
        if(accessory.getKind().isRelay()) {
            Relay relay = ((Relay)accessory.getAccessory());
            RelayState state = ((RelayState)accessory.getState());
            // The relay is selected first; selecting it may clear the state, and the next line
            // then sets the state.
            relayAction.setSelected(relay);
            relayState.setAccessory(relay, state);
        }
    }

    @Override
    public RouteAction createAction() {
        return this.buildRelayItem();
    }

    @Override
    public Object getKindType() {
        return this.getType();
    }
}
