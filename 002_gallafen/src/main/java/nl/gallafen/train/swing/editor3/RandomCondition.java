/*
 * Edits a random condition whose only input is an integer chance spinner. createCondition wraps
 * the spinner value in a Percentage and then in a model RandomCondition. setCondition reads the
 * threshold's value back into the spinner, so a value of 30 is stored as Percentage(30) and
 * restored as 30.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.Percentage;

final class RandomCondition extends ConditionPanel {
  private final IntegerSpinner chance;
  final ConditionPanelContext context;

  public RandomCondition(ConditionPanelContext context) {
    super(context);
    this.chance = new IntegerSpinner("random.chance", 0, 100, 5, 50);
    this.context = context;
    
    this.chance.addListener(this);
  }
  
  @Override
  public void buildLayout() {
    FormBuilder form = createForm();
    form.add(this.chance.getCaption());
    form.add(this.chance.getInput());
  }

  public ComponentType getConditionType() {
    return ComponentType.RANDOM;
  }

  @Override
  public void setInputEnabled(boolean state) {
    this.chance.setInputEnabled(state);
  }

  /**
   * The model class is written with its full name because it shares its simple name with this
   * panel.
   */
  public nl.gallafen.train.model.RandomCondition createCondition() {
    int value = this.chance.getValue();
    Percentage percentage = new Percentage(value);
    return new nl.gallafen.train.model.RandomCondition(percentage);
  }

  @Override
  public void setCondition(Condition2 condition) {
    // Only the model RandomCondition is restored; other types leave the spinner unchanged.
    if (condition instanceof nl.gallafen.train.model.RandomCondition) {
      nl.gallafen.train.model.RandomCondition randomChance = (nl.gallafen.train.model.RandomCondition)condition;
      this.chance.setValue(randomChance.getThreshold().getValue());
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
