/*
 * Edits the state of a crossing with a crossing picker and a state model tied to the chosen
 * crossing. Picking a crossing first points the state model at that crossing and then notifies,
 * while the state model reports to this editor as a listener. Both paths end with a new
 * CrossingValue from readValue going to the controller. setAccessoryCondition restores the pair
 * from an element change.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.AccessoryCondition;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.CrossingPart;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingValue;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ElementChange;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.fields.selectors.CrossingSelector;
import nl.gallafen.train.swing.editor3.AccessoryStateModel;
import nl.gallafen.train.swing.models.lists.CrossingList;

final class CrossingEditor extends AbstractSelectionHandler {
  private final CrossingSelector crossingElement;
  private final AccessoryStateModel crossingState;

  public CrossingEditor(final ConditionsPanel controller, final CrossingList crossings) {
    super(controller);
    // The picker is given the view settings of the controller's context.
    this.crossingElement = CrossingSelector.create("crossing", controller.getContext().getViewSettings());
    this.crossingElement.setSource(crossings);
    // A lambda is used here instead of this, so that a new crossing also resets the state model
    // before the change is reported.
    this.crossingElement.addChangeListener(event -> applyCrossing());

    this.crossingState = new AccessoryStateModel(ElementType.CROSSING);
    this.crossingState.addChangeListener(this);
  }

  public ComponentType getType() {
    return ComponentType.CROSSING;
  }

  void applyCrossing() {
    final CrossingPart crossing = (CrossingPart) this.crossingElement.getSelected();
    // The model is pointed at the new crossing with a null state before notifyChanged reads the
    // value back.
    this.crossingState.setState(crossing, null);
    notifyChanged();
  }

  @Override
  public void buildView() {
    final LayoutBuilder layout = newFlowLayout();
    layout.add(this.crossingElement.getLabel());
    layout.addWide(this.crossingElement.getCombo());
    layout.add(this.crossingState.getLabel());
    // finish closes the layout after the last field.
    layout.add(this.crossingState.getCombo()).finish();
  }

  @Override
  public void setEnabled(final boolean enable) {
    this.crossingElement.setEnabled(enable);
    this.crossingState.setEnabled(enable);
  }

  public CrossingValue readValue() {
    final TrackPart element = (TrackPart) this.crossingElement.getSelected();
    // The state is cast to CrossingState, so the model must hold one.
    final CrossingState state = (CrossingState) this.crossingState.getState();
    return new CrossingValue(element, state);
  }

  @Override
  public void setAccessoryCondition(final AccessoryCondition condition) {
    // Restores nothing unless the condition is a change of a crossing.
    if (condition instanceof ElementChange && condition.getElementType().isCrossing()) {
      final ElementChange change = (ElementChange) condition;
      final TrackPart element = (TrackPart) change.getElement();
      // The state is set after the crossing is selected, and with the same element, so the stored
      // state is the one left in the model for that crossing.
      this.crossingElement.setSelected(element);
      this.crossingState.setState(element, (State) change.getState());
    }
  }

  @Override
  public ControlValue getValue() {
    return readValue();
  }

  @Override
  public Object getKind() {
    return getType();
  }
}
