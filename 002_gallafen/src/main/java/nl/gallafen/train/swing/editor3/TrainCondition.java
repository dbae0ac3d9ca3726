/*
 * Edits a condition that names a single train. Each getCondition call turns the train selector's
 * current choice into a new TrainItem, and setCondition selects the train of an existing
 * TrainItem.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainItem;
import nl.gallafen.train.swing.controls.selection.TrainSelector;
import nl.gallafen.train.swing.data.sources.TrainSource;

final class TrainCondition extends ConditionPanel {
  private final TrainSelector train;
  final ConditionPanelContext context;

  public TrainCondition(ConditionPanelContext context, TrainSource source) {
    super(context);
    this.train = TrainSelector.create("train");
    this.context = context;
    
    this.train.setSource(source);
    // Registering the panel with the selector means train changes are reported to this panel.
    this.train.addListener(this);
  }

  public ComponentType getConditionType() {
    return ComponentType.TRAIN;
  }

  @Override
  public void buildLayout() {
    FormBuilder form = createForm();
    form.add(this.train.getCaption());
    form.addLast(this.train.getInput());
  }

  @Override
  public void setInputEnabled(boolean state) {
    this.train.setInputEnabled(state);
  }

  public TrainItem createCondition() {
    // The selection must be a Train2 or null; null gives a TrainItem without a train.
    Train2 selected = (Train2)this.train.getSelection();
    return new TrainItem(selected);
  }

  @Override
  public void setCondition(Condition2 condition) {
    // Other condition types leave the selector unchanged.
    if (condition instanceof TrainItem) {
      TrainItem trainItem = (TrainItem)condition;
      this.train.setSelection(trainItem.getTrain());
    }
  }

  @Override
  public Condition2 getCondition() {
    return createCondition();
  }

  @Override
  public Object getKey() {
    // The key is the TRAIN constant, the same for every instance.
    return getConditionType();
  }
}
