/*
 * Edits an occupied-lane condition from two inputs, a lane and a track side. Both selectors report
 * changes to this panel, and createCondition pairs their current selections in a new OccupiedLane.
 * setCondition restores both inputs from an existing OccupiedLane.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.OccupiedLane;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.controls.selection.LaneSelector;
import nl.gallafen.train.swing.controls.selection.TrackSideSelector;
import nl.gallafen.train.swing.data.sources.LaneSource;

final class LaneOccupiedCondition extends ConditionPanel {
  private final LaneSelector lane;
  private final TrackSideSelector direction;
  final ConditionPanelContext context;

  public LaneOccupiedCondition(ConditionPanelContext context, LaneSource source) {
    super(context);
    this.lane = LaneSelector.create("lane");
    this.context = context;
    
    this.lane.setSource(source);
    this.lane.addListener(this);
    
    // The side selector also registers this panel, so a change to either input counts as an edit.
    this.direction = TrackSideSelector.create("group.direction");
    this.direction.addListener(this);
  }

  public ComponentType getConditionType() {
    return ComponentType.LANE_OCCUPIED;
  }

  @Override
  public void buildLayout() {
    FormBuilder form = createForm();
    form.add(this.lane.getCaption());
    form.addLast(this.lane.getInput());
    form.add(this.direction.getCaption());
    form.add(this.direction.getInput());
  }

  @Override
  public void setInputEnabled(boolean state) {
    // Lane and side are enabled or disabled together, so neither input can be left editable on its
    // own.
    this.lane.setInputEnabled(state);
    this.direction.setInputEnabled(state);
  }

  public OccupiedLane createCondition() {
    Turnout turnout = (Turnout)this.lane.getSelection();
    // Both casts accept null, so an unselected lane or side reaches OccupiedLane as null.
    TrackSide side = (TrackSide)this.direction.getSelection();
    return new OccupiedLane(turnout, side);
  }

  @Override
  public void setCondition(Condition2 condition) {
    // Only an OccupiedLane is restored; the lane is set first and then the side, in the same order
    // as the form.
    if (condition instanceof OccupiedLane) {
      OccupiedLane occupiedLane = (OccupiedLane)condition;
      this.lane.setSelection(occupiedLane.getTarget());
      this.direction.setSelection(occupiedLane.getDirection());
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
