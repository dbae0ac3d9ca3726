/*
 * Abstract base for group conditions. A subclass adds its own fields first, then the shared
 * direction and reservation-state pickers follow in the same flow layout. Changes in either picker
 * go to notifyChanged, and the getters and setters give typed access to their selections.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ReservationState;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.swing.combo.ReservationStateModel;
import nl.gallafen.train.swing.combo.SideModel;

abstract class GroupEditor extends ElementEditor {
  private final SideModel directionElement;
  private final ReservationStateModel stateElement;

  protected GroupEditor(final ConditionsPanel controller) {
    super(controller);

    this.directionElement = SideModel.create("group.direction");
    this.directionElement.addChangeListener(this);

    this.stateElement = ReservationStateModel.create("group.state");
    this.stateElement.addChangeListener(this);
  }

  @Override
  public void buildView() {
    final LayoutBuilder layout = newFlowLayout();
    addFields(layout);
    layout.add(this.directionElement.getLabel());
    layout.add(this.directionElement.getCombo());
    layout.add(this.stateElement.getLabel());
    layout.add(this.stateElement.getCombo());
    layout.finish();
  }

  protected abstract void addFields(final LayoutBuilder layout);

  @Override
  public void setEnabled(final boolean enable) {
    // Only the two shared pickers are toggled here; the fields a subclass adds are not touched.
    this.directionElement.setEnabled(enable);
    this.stateElement.setEnabled(enable);
  }

  public final Direction getDirection() {
    // The selection is cast to Direction, and the state below is cast to ReservationState.
    return (Direction) this.directionElement.getSelected();
  }

  public final ReservationState getState() {
    return (ReservationState) this.stateElement.getSelected();
  }

  public final void setDirection(final Direction direction) {
    this.directionElement.setSelected(direction);
  }

  public final void setState(final ReservationState state) {
    this.stateElement.setSelected(state);
  }
}
