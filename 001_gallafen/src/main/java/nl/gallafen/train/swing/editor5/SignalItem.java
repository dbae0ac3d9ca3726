/*
 * Edits a signal condition: a combo picks the signal from a list and a state model picks one of
 * its states. Choosing a signal calls onSignalChanged, which points the state model at the new
 * signal with no placement and then notifies listeners. buildItem turns both selections into a
 * SignalCondition. setAccessoryCondition loads an existing condition back, but only when its
 * element type is a signal. getKind reports SIGNAL.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.AccessoryCondition;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.ElementState;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalCondition;
import nl.gallafen.train.model.State;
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
        // The combo takes the view settings from the panel's context, so the context must exist
        // before this editor is created.
        signalModel = SignalCombo.create("signal", context.getContext().getViewSettings());
        signalModel.setList(list);
        // A signal choice goes through onSignalChanged so the state selector is updated before
        // listeners are told.
        signalModel.setChangeListener(e -> onSignalChanged());
        signalState = new AccessoryStateModel(ElementType.SIGNAL);
        signalState.addListener(this);
    }

    public ComponentType getItemType() {
        return ComponentType.SIGNAL;
    }

    /** Updates the state selector for the selected signal and notifies listeners. */
    void onSignalChanged() {
        // No placement is passed here, unlike when a stored condition is loaded. The cast requires
        // the signals in the list to be ElementState objects.
        signalState.setState((ElementState) signalModel.getSelected(), null);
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

    public SignalCondition buildItem() {
        // Each call builds a new condition from the two current selections.
        TrackPart trackPart = (TrackPart) signalModel.getSelected();
        State element = signalState.getState();
        return new SignalCondition(trackPart, element);
    }

    @Override
    public void setAccessoryCondition(final AccessoryCondition change) {
        // Conditions for other element types are skipped, so a single condition can be offered to
        // every handler.
        if (change.getElementType().isSignal()) {
            // The target is cast to Signal for the combo and, on the next line, to ElementState,
            // so it must be of both types.
            Signal signal = (Signal) change.getTarget();
            signalModel.setSelected(signal);
            // The placement is only cast to a state here, inside the signal branch.
            signalState.setState((ElementState) change.getTarget(), (State) change.getPlacement());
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
