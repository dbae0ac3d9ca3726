/*
 * Edits a free-lane condition. buildLayout places the lane caption and input on the form, and
 * createCondition wraps the selected lane in a new FreeLane. setCondition moves the target of an
 * existing FreeLane back into the selector.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.FreeLane;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.controls.selection.LaneSelector;
import nl.gallafen.train.swing.data.sources.LaneSource;

final class LaneFreeCondition extends ConditionPanel {
  private final LaneSelector lane;
  final ConditionPanelContext context;

  public LaneFreeCondition(ConditionPanelContext context, LaneSource source) {
    super(context);
    this.lane = LaneSelector.create("lane");
    this.context = context;
    
    this.lane.setSource(source);
    // Registering the panel with the selector means lane changes are reported to this panel.
    this.lane.addListener(this);
  }
  
  @Override
  public void buildLayout() {
    FormBuilder form = createForm();
    form.add(this.lane.getCaption());
    form.addLast(this.lane.getInput());
  }

  public ComponentType getConditionType() {
    return ComponentType.LANE_FREE;
  }
  
  @Override
  public void setInputEnabled(boolean state) {
    this.lane.setInputEnabled(state);
  }
  
  public FreeLane createCondition() {
    // The cast accepts null, so an empty selection produces a FreeLane without a target.
    Turnout turnout = (Turnout)this.lane.getSelection();
    return new FreeLane(turnout);
  }
  
  @Override
  public void setCondition(Condition2 condition) {
    // Other condition types are skipped, and the current selection stays in place.
    if (condition instanceof FreeLane) {
      FreeLane freeLane = (FreeLane)condition;
      this.lane.setSelection(freeLane.getTarget());
    }
  }
  
  @Override
  public Condition2 getCondition() {
    return createCondition();
  }

  @Override
  public Object getKey() {
    // The key is the LANE_FREE type constant, so every panel of this class shares one key.
    return getConditionType();
  }
}
