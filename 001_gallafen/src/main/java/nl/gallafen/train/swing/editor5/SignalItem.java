package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.ElementValue;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ItemChange;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ItemValue;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalType;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.control.combo.SignalCombo;
import nl.gallafen.train.swing.editor3.AccessoryStateModel;
import nl.gallafen.train.swing.data.lists.SignalList;

/**
 * Item editor for signal conditions.
 */
final class SignalItem extends AbstractSelectionHandler {

    private final SignalCombo signalModel;
    private final AccessoryStateModel signalState;
    final ConditionsPanel context;

    /**
     * Creates the signal controls.
     */
    public SignalItem(final ConditionsPanel context, final SignalList list) {
        super(context);
        this.context = context;
        signalModel = SignalCombo.create("signal", context.getContext().getViewSettings());
        signalModel.setList(list);
        // A lambda is used so a signal change first resets the state selector before listeners
        // hear of it.
        signalModel.setChangeListener(e -> onSignalChanged());
        signalState = new AccessoryStateModel(ElementType.SIGNAL);
        signalState.setChangeListener(this);
    }

    public ComponentType getItemType() {
        return ComponentType.SIGNAL;
    }

    /** Updates the state selector for the selected signal and notifies listeners. */
    void onSignalChanged() {
        // The state is reset with no signal type, so the state choices follow the newly selected
        // signal.
        signalState.setState((Accessory) signalModel.getSelected(), null);
        notifyChanged();
    }

    @Override
    public void buildView() {
        LayoutBuilder layout = newFlowLayout();
        layout.add(signalModel.getLabel());
        layout.addWide(signalModel.getCombo());
        layout.add(signalState.getLabel());
        layout.add(signalState.getCombo()).finish();
    }

    @Override
    public void setEnabled(final boolean editable) {
        signalModel.setEnabled(editable);
        signalState.setEnabled(editable);
    }

    public ElementValue buildItem() {
        TrackPart trackPart = (TrackPart) signalModel.getSelected();
        AccessoryState element = signalState.getModel();
        return new ElementValue(trackPart, element);
    }

    @Override
    public void applyItem(final ItemChange change) {
        // Changes of other types are ignored, so one change object can be offered to every
        // handler.
        if (change.getType().isSignal()) {
            Signal signal = (Signal) change.getItem();
            signalModel.setSelected(signal);
            // The subtype is only cast to a signal type here, inside the signal branch.
            signalState.setState(signal, (SignalType) change.getSubtype());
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
