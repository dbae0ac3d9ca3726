package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.AccessoryCondition;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.ElementCondition;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.editor3.AccessoryStateModel;

/**
 * Item editor for conditions on an element of any kind, such as a turnout or a decoupler.
 */
final class ElementItem extends AbstractSelectionHandler {

    private final ChoiceField elementModel;
    private final AccessoryStateModel elementState;
    final ConditionsPanel context;

    /**
     * Creates the element controls.
     */
    public ElementItem(final ConditionsPanel context, final ListModel list) {
        super(context);
        this.context = context;
        elementModel = new ChoiceField("element");
        elementModel.setModel(list);
        // A lambda is used so an element change first resets the state selector before listeners
        // hear of it.
        elementModel.addListener(e -> onElementChanged());
        elementState = new AccessoryStateModel(ElementType.UNKNOWN);
        elementState.addListener(this);
    }

    public ComponentType getItemType() {
        return ComponentType.ACCESSORY;
    }

    /** Updates the state selector for the selected element and notifies listeners. */
    void onElementChanged() {
        elementState.setState((TrackPart) elementModel.getSelected(), null);
        notifyChanged();
    }

    @Override
    public void buildView() {
        LayoutBuilder layout = newFlowLayout();
        layout.add(elementModel.getLabel());
        layout.addWide(elementModel.getCombo());
        layout.add(elementState.getLabel());
        layout.add(elementState.getCombo()).finish();
    }

    @Override
    public void setEnabled(final boolean editable) {
        elementModel.setEnabled(editable);
        elementState.setEnabled(editable);
    }

    public ElementCondition buildItem() {
        TrackPart trackPart = (TrackPart) elementModel.getSelected();
        State state = elementState.getState();
        return new ElementCondition(trackPart, state);
    }

    @Override
    public void setAccessoryCondition(final AccessoryCondition change) {
        // Only conditions of this editor's kind are restored.
        if (change.getType() == ComponentType.ACCESSORY) {
            TrackPart element = (TrackPart) change.getTarget();
            elementModel.setSelected(element);
            elementState.setState(element, (State) change.getPlacement());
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
