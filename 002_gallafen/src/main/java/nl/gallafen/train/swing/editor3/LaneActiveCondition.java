/*
 * Edits a lane-activation action from two inputs: a lane selector supplies the target, and the
 * activation control inherited from the superclass supplies the state. createCondition combines
 * both with the context's owner into a new ActiveLaneRef. setAction copies an existing
 * ActiveLaneRef back into the two inputs, so calling setAction and then getAction returns the same
 * lane and activation.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.BooleanState;
import nl.gallafen.train.model.ActiveLaneRef;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.controls.selection.LaneSelector;
import nl.gallafen.train.swing.data.sources.LaneSource;

final class LaneActiveCondition extends ActivationActionPanel {
  private final LaneSelector lane;
  final PanelContext context;

  public LaneActiveCondition(PanelContext context, LaneSource source) {
    super(context);
    this.lane = LaneSelector.create("lane");
    // The context is kept because createCondition reads its owner each time an action is built,
    // not once at construction.
    this.context = context;
    
    this.lane.setSource(source);
    this.lane.addListener(this);
  }

  public ActionType getType() {
    return ActionType.LANE_ACTIVE;
  }

  @Override
  protected void addFields(FormBuilder form) {
    form.add(this.lane.getCaption());
    form.addLast(this.lane.getInput());
  }

  @Override
  public void setInputEnabled(boolean state) {
    // The superclass call toggles the inherited activation input together with the lane selector.
    super.setInputEnabled(state);
    this.lane.setInputEnabled(state);
  }

  public ActiveLaneRef createCondition() {
    Turnout turnout = (Turnout)this.lane.getSelection();
    BooleanState activation = getActivation();
    return new ActiveLaneRef(turnout, activation, this.context.getOwner());
  }

  @Override
  public void setAction(Action2 action) {
    // Other action types and null fail the instanceof check and leave both inputs unchanged.
    if (action instanceof ActiveLaneRef) {
      ActiveLaneRef laneRef = (ActiveLaneRef)action;
      this.lane.setSelection(laneRef.getTarget());
      setActivation(laneRef.getActivation());
    }
  }

  @Override
  public Action2 getAction() {
    // Each call builds a new ActiveLaneRef from the current inputs.
    return createCondition();
  }

  @Override
  public Object getKey() {
    return getType();
  } 
}
