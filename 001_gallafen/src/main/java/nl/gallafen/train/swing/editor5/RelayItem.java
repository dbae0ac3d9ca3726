package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.ConnectionSides;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.ElementValue;
import nl.gallafen.train.model.ItemChange;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ItemValue;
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
        relayModel = RelayCombo.create("relay", context.getContext().getViewSettings());
        relayModel.setList(list);
        // A lambda is used so a relay change first resets the state selector before listeners hear
        // of it.
        relayModel.setChangeListener(e -> onRelayChanged());
        relayState = new AccessoryStateModel(ElementType.RELAY);
        relayState.setChangeListener(this);
    }

    public ComponentType getItemType() {
        return ComponentType.RELAY;
    }

    /** Updates the state selector for the selected relay and notifies listeners. */
    void onRelayChanged() {
        // The state is reset with no connection sides, so the state choices follow the newly
        // selected relay.
        relayState.setState((Accessory) relayModel.getSelected(), null);
        notifyChanged();
    }

    @Override
    public void buildView() {
        LayoutBuilder layout = newFlowLayout();
        layout.add(relayModel.getLabel());
        layout.addWide(relayModel.getCombo());
        layout.add(relayState.getLabel());
        // The flow layout is finished only after the last control is added.
        layout.add(relayState.getCombo()).finish();
    }

    @Override
    public void setEnabled(final boolean editable) {
        relayModel.setEnabled(editable);
        relayState.setEnabled(editable);
    }

    public ElementValue buildItem() {
        // The cast assumes every entry of the relay list is a track part.
        TrackPart trackPart = (TrackPart) relayModel.getSelected();
        AccessoryState element = relayState.getModel();
        return new ElementValue(trackPart, element);
    }

    @Override
    public void applyItem(final ItemChange change) {
        // Changes of other types are ignored, so one change object can be offered to every
        // handler.
        if (change.getType().isRelay()) {
            ElementRef element = (ElementRef) change.getItem();
            relayModel.setSelected(element);
            // The subtype is only cast to connection sides here, inside the relay branch.
            relayState.setState(element, (ConnectionSides) change.getSubtype());
        }
    }

    @Override
    public ItemValue getValue() {
        return buildItem();
    }

    @Override
    public Object getKind() {
        return getItemType();
    }
}
