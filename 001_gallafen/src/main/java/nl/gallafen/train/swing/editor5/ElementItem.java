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
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.controls.state.ElementStateField;

/**
 * Item editor for conditions on an element of any kind, such as a turnout or a decoupler.
 */
final class ElementItem extends AbstractSelectionHandler {

    private final ChoiceField elementModel;
    private final ElementStateField elementState;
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
        elementState = new ElementStateField(ElementType.UNKNOWN);
        elementState.addListener(this);
    }

    public ComponentType getItemType() {
        return ComponentType.ACCESSORY;
    }

    /** Updates the state selector for the selected element and notifies listeners. */
    void onElementChanged() {
        elementState.setAccessory(elementModel.getSelected(), null);
        notifyChanged();
    }

    @Override
    public void buildView() {
        LayoutBuilder layout = newFlowLayout();
        layout.add(elementModel.getLabel());
        layout.addWide(elementModel.getCombo());
        layout.add(elementState.getCaption());
        layout.add(elementState.getInput()).finish();
    }

    @Override
    public void setEnabled(final boolean editable) {
        elementModel.setEnabled(editable);
        elementState.setInputEnabled(editable);
    }

    public ElementCondition buildItem() {
        TrackElement element = (TrackElement) elementModel.getSelected();
        State state = elementState.getState();
        return new ElementCondition(element, state);
    }

    @Override
    public void setAccessoryCondition(final AccessoryCondition change) {
        // Only conditions of this editor's kind are restored.
        if (change.getType() == ComponentType.ACCESSORY) {
            TrackElement element = (TrackElement) change.getTarget();
            elementModel.setSelected(element);
            elementState.setAccessory(element, (State) change.getPlacement());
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
