/*
 * Edits a lane-state condition by combining the selected lane with the state and mode inputs
 * inherited from the superclass into a new CarLane. setCondition restores the lane, the state and
 * the mode, taking the mode from the CarLane's direction, so loading and rebuilding keeps all
 * three values.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.CarLane;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.controls.selection.LaneSelector;
import nl.gallafen.train.swing.data.sources.LaneSource;

final class LaneStateCondition extends StateConditionPanel {
  private final LaneSelector lane;
  final ConditionPanelContext context;

  public LaneStateCondition(ConditionPanelContext context, LaneSource source) {
    super(context);
    this.lane = LaneSelector.create("lane");
    this.context = context;
    
    this.lane.setSource(source);
    this.lane.addListener(this);
  }

  public ComponentType getConditionType() {
    return ComponentType.LANE_STATE;
  }

  @Override
  protected void addFields(FormBuilder form) {
    form.add(this.lane.getCaption());
    form.addLast(this.lane.getInput());
  }

  @Override
  public void setInputEnabled(boolean state) {
    this.lane.setInputEnabled(state);
    // The superclass call covers the state and mode inputs that it owns.
    super.setInputEnabled(state);
  }

  public CarLane createCondition() {
    Turnout turnout = (Turnout)this.lane.getSelection();
    // getState and getMode come from the superclass, so each CarLane reflects whatever those
    // inputs hold at the moment of the call.
    return new CarLane(turnout, getState(), getMode());
  }

  @Override
  public void setCondition(Condition2 condition) {
    if (condition instanceof CarLane) {
      CarLane carLane = (CarLane)condition;
      this.lane.setSelection(carLane.getTarget());
      setState(carLane.getState());
      // The CarLane's direction feeds the mode input, the counterpart of the getMode value used in
      // createCondition.
      setMode(carLane.getDirection());
    }
  }

  @Override
  public Condition2 getCondition() {
    return createCondition();
  }

  @Override
  public Object getKey() {
    return getConditionType();
  }
}
