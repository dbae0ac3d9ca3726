/*
 * Edits a train direction condition from a train selector and a direction selector. Both selectors
 * report changes to this panel. createCondition pairs the chosen train and direction in a new
 * TrainDirectionControl, and setCondition restores both from an existing one.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainDirectionControl;
import nl.gallafen.train.swing.controls.DirectionSelector;
import nl.gallafen.train.swing.controls.selection.TrainSelector;
import nl.gallafen.train.swing.data.sources.TrainSource;

final class TrainDirectionCondition extends ConditionPanel {
  private final TrainSelector train;
  private final DirectionSelector itemDirection;
  final ConditionPanelContext context;

  public TrainDirectionCondition(ConditionPanelContext context, TrainSource source) {
    super(context);
    // Unlike the single-train editor, this uses the createForDirection factory for its selector.
    this.train = TrainSelector.createForDirection("train");
    this.context = context;
    
    this.train.setSource(source);
    this.train.addListener(this);
    
    this.itemDirection = DirectionSelector.create("item.direction");
    this.itemDirection.addListener(this);
  }


  public ComponentType getConditionType() {
    return ComponentType.TRAIN_DIRECTION;
  }

  @Override
  public void buildLayout() {
    FormBuilder form = createForm();
    form.add(this.train.getCaption());
    form.addLast(this.train.getInput());
    // The direction selector exposes getLabel and getComponent instead of a caption and an input,
    // and setInputEnabled uses setEnabled on it.
    form.add(this.itemDirection.getLabel());
    form.add(this.itemDirection.getComponent());
  }

  @Override
  public void setInputEnabled(boolean state) {
    this.train.setInputEnabled(state);
    this.itemDirection.setEnabled(state);
  }

  public TrainDirectionControl createCondition() {
    Train2 selected = (Train2)this.train.getSelection();
    // Both casts accept null, so a condition can be built while the train or the direction is
    // unset.
    Direction2 direction = (Direction2)this.itemDirection.getSelection();
    return new TrainDirectionControl(selected, direction);
  }

  @Override
  public void setCondition(Condition2 condition) {
    // Other condition types leave both selectors unchanged.
    if (condition instanceof TrainDirectionControl) {
      TrainDirectionControl directionControl = (TrainDirectionControl)condition;
      this.train.setSelection(directionControl.getTrain());
      // Both values come from the same TrainDirectionControl, so the train and the direction are
      // restored as a pair.
      this.itemDirection.setSelection(directionControl.getDirection());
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
