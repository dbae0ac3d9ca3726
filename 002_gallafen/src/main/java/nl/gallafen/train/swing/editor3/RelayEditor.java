/*
 * Edits a relay state action from a relay selector and a state selector. Choosing a relay
 * re-targets the state selector to it with no state and refreshes the panel. applyAccessory loads
 * both selectors from an existing relay accessory, and createAction combines the two selections
 * with the context's scope into a RouteAction.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackAccessory;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.controls.selection.RelaySelector;
import nl.gallafen.train.swing.controls.state.AccessoryStateSelector;
import nl.gallafen.train.swing.lists.models.RelayListModel;

final class RelayEditor extends ListenerPanel {
    private final RelaySelector relayAction;
    final PanelContext owner;
    private final AccessoryStateSelector relayState;

    public RelayEditor(final PanelContext context, RelayListModel relays) {
        super(context);
        owner = context;
        relayAction = RelaySelector.create("relay", context.getApp().getSignalFormatter());
        relayAction.setModel(relays);
        // The listener calls onRelayToggled on every selection event, so each relay change
        // discards the earlier state choice.
        relayAction.addListener(event -> RelayEditor.this.onRelayToggled());
        relayState = new AccessoryStateSelector(ElementType.RELAY);
        relayState.addChangeListener(this);
    }

    public ActionType getType() {
        return ActionType.RELAY_STATE;
    }

    void onRelayToggled() {
        // Passing null leaves no state chosen for the newly selected relay until the user picks
        // one.
        relayState.setAccessory(((RoutableItem)relayAction.getSelection()), null);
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

    public RouteAction buildRelayItem() {
        TrackElement accessory = ((TrackElement)relayAction.getSelection());
        // With no relay chosen the action is built from a null element, since the cast of null
        // yields null.
        State state = relayState.getState();
        return new RouteAction(accessory, state, owner.getScope());
    }

    @Override
    public void applyAccessory(TrackAccessory accessory) {
        // Non-relay accessories are ignored. setAccessory follows setSelection, so if selecting
        // the relay triggers onRelayToggled, its null state is then replaced by the stored target.
        if(accessory.getDefinition().isRelay()) {
            Relay relay = ((Relay)accessory.getElement());
            RelayState state = ((RelayState)accessory.getTarget());
            relayAction.setSelection(relay);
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
