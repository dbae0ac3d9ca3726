/*
 * Edits a lane-speed action. The lane comes from a lane selector and the speed from the speed
 * input inherited from the superclass. createCondition joins them with the context's owner into a
 * new LaneSpeedAction, and setAction fills both inputs from the ref and speed of an existing
 * LaneSpeedAction.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.LaneSpeedAction;
import nl.gallafen.train.model.LaneSpeed;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.controls.selection.LaneSelector;
import nl.gallafen.train.swing.data.sources.LaneSource;

final class LaneSpeedCondition extends SpeedActionPanel {
  private final LaneSelector lane;
  /**
   * This holds the same context that is passed to the superclass; createCondition reads its owner.
   */
  final PanelContext panelContext;

  public LaneSpeedCondition(PanelContext context, LaneSource source) {
    super(context);
    this.lane = LaneSelector.create("lane");
    this.panelContext = context;
    
    this.lane.setSource(source);
    this.lane.addListener(this);
  }

  public ActionType getType() {
    return ActionType.LANE_SPEED;
  }

  @Override
  protected void addFields(FormBuilder form) {
    form.add(this.lane.getCaption());
    form.addLast(this.lane.getInput());
  }

  @Override
  public void setInputEnabled(boolean state) {
    // The superclass call toggles the inherited speed input alongside the lane.
    super.setInputEnabled(state);
    this.lane.setInputEnabled(state);
  }

  public LaneSpeedAction createCondition() {
    Turnout turnout = (Turnout)this.lane.getSelection();
    LaneSpeed speed = getSpeed();
    return new LaneSpeedAction(turnout, speed, this.panelContext.getOwner());
  }

  @Override
  public void setAction(Action2 action) {
    // Other action types leave both lane and speed unchanged.
    if (action instanceof LaneSpeedAction) {
      LaneSpeedAction laneSpeed = (LaneSpeedAction)action;
      this.lane.setSelection(laneSpeed.getRef());
      setSpeed(laneSpeed.getSpeed());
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
