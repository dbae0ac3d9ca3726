/*
 * Edits a relay condition in two steps: the user picks a relay from a list, then one of its
 * states. Picking a relay calls onRelayChanged, which points the state model at that relay and
 * then notifies listeners. State changes reach this handler because it is registered as the state
 * model's listener. buildItem combines the two selections into a RelayCondition.
 * setAccessoryCondition does the reverse for an existing condition, but only when that condition
 * concerns a relay.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.AccessoryCondition;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.ElementState;
import nl.gallafen.train.model.RelayCondition;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.control.combo.RelayCombo;
import nl.gallafen.train.swing.editor3.AccessoryStateModel;
import nl.gallafen.train.swing.data.lists.RelayList;

/**
 * Item editor for relay-based conditions.
 */
final class RelayItem extends AbstractSelectionHandler {

    private final RelayCombo relayModel;
    private final AccessoryStateModel relayState;
    final ConditionsPanel context;

    /**
     * Creates the relay controls.
     */
    public RelayItem(final ConditionsPanel context, final RelayList list) {
        super(context);
        this.context = context;
        // The combo reads the view settings through the panel's context, so that context must
        // already be available when this editor is built.
        relayModel = RelayCombo.create("relay", context.getContext().getViewSettings());
        relayModel.setList(list);
        // A relay choice goes through onRelayChanged rather than straight to the listeners, so the
        // state selector is updated before anyone is notified.
        relayModel.setChangeListener(e -> onRelayChanged());
        relayState = new AccessoryStateModel(ElementType.RELAY);
        // The state model is created for the RELAY element type and reports its changes to this
        // handler.
        relayState.addListener(this);
    }

    public ComponentType getItemType() {
        return ComponentType.RELAY;
    }

    /** Updates the state selector for the selected relay and notifies listeners. */
    void onRelayChanged() {
        // Unlike setAccessoryCondition, only the chosen relay is passed here and the placement is
        // null. The cast requires each entry of the relay list to be an ElementState as well.
        relayState.setState((ElementState) relayModel.getSelected(), null);
        notifyChanged();
    }

    @Override
    public void buildView() {
        // The flow layout places the relay label and a wide combo first, then the state label and
        // its combo.
        LayoutBuilder layout = newFlowLayout();
        layout.add(relayModel.getLabel());
        layout.addWide(relayModel.getCombo());
        layout.add(relayState.getLabel());
        layout.add(relayState.getCombo()).finish();
    }

    @Override
    public void setEnabled(final boolean editable) {
        relayModel.setEnabled(editable);
        relayState.setEnabled(editable);
    }

    public RelayCondition buildItem() {
        // A new condition is built on each call from the two current selections.
        TrackPart trackPart = (TrackPart) relayModel.getSelected();
        State element = relayState.getState();
        return new RelayCondition(trackPart, element);
    }

    @Override
    public void setAccessoryCondition(final AccessoryCondition change) {
        // Conditions of other element types are ignored, so one condition can be offered to every
        // handler.
        if (change.getElementType().isRelay()) {
            // The target is used twice, as an ElementRef to select the relay and as an
            // ElementState for the state model, so it must be both.
            ElementRef element = (ElementRef) change.getTarget();
            relayModel.setSelected(element);
            // The placement is only cast to a state here, inside the relay branch.
            relayState.setState((ElementState) change.getTarget(), (State) change.getPlacement());
        }
    }

    @Override
    public Condition getValue() {
        return buildItem();
    }

    @Override
    public Object getKind() {
        return getItemType();
    }
}
