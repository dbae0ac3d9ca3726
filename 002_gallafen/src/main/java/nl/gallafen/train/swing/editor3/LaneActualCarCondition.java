/*
 * Edits a lane-car action that names only a lane. Each getAction call turns the selected lane and
 * the context's owner into a new CarLaneRef, and setAction loads the lane of an existing
 * CarLaneRef back into the selector.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.CarLaneRef;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.controls.selection.LaneSelector;
import nl.gallafen.train.swing.data.sources.LaneSource;

final class LaneActualCarCondition extends BasicActionPanel {
  private final LaneSelector lane;
  final PanelContext context;

  public LaneActualCarCondition(PanelContext context, LaneSource source) {
    super(context);
    this.lane = LaneSelector.create("lane");
    this.context = context;
    
    this.lane.setSource(source);
    this.lane.addListener(this);
  }

  public ActionType getType() {
    return ActionType.LANE_ACTUAL_CAR;
  }

  @Override
  protected void addFields(FormBuilder form) {
    form.add(this.lane.getCaption());
    form.addLast(this.lane.getInput());
  }

  @Override
  public void setInputEnabled(boolean state) {
    this.lane.setInputEnabled(state);
  }

  public CarLaneRef createCondition() {
    // A null selection passes the cast and yields a CarLaneRef with no lane; a selection that is
    // not a Turnout throws ClassCastException.
    Turnout turnout = (Turnout)this.lane.getSelection();
    return new CarLaneRef(turnout, this.context.getOwner());
  }

  @Override
  public void setAction(Action2 action) {
    // Actions of other types, and null, are ignored, and the selector keeps its current lane.
    if (action instanceof CarLaneRef) {
      CarLaneRef carLaneRef = (CarLaneRef)action;
      this.lane.setSelection(carLaneRef.getTarget());
    }
  }

  @Override
  public Action2 getAction() {
    return createCondition();
  }

  @Override
  public Object getKey() {
    return getType();
  } 
}
