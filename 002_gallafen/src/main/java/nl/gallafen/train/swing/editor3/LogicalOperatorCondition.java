/*
 * Edits a logical operator node through a single choice between OR and AND. createCondition turns
 * the chosen operator into a Combination through Combination.ofOperator, and setCondition selects
 * the operator of an existing Combination.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.file.ChoiceField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Combination;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.LogicOperator;

final class LogicalOperatorCondition extends ConditionPanel {
  private final ChoiceField operator;
  final ConditionPanelContext context;

  public LogicalOperatorCondition(ConditionPanelContext context) {
    super(context);
    this.operator = new ChoiceField("logical.operator");
    this.context = context;
    
    // The array sets both the options offered and their order, with OR listed first.
    this.operator.setOptions(new LogicOperator[] { LogicOperator.OR, LogicOperator.AND });
    
    this.operator.addListener(this);
  }

  public ComponentType getConditionType() {
    return ComponentType.OPERATOR;
  }

  @Override
  public void buildLayout() {
    FormBuilder form = createForm();
    form.add(this.operator.getCaption());
    form.add(this.operator.getInput());
  }

  @Override
  public void setInputEnabled(boolean state) {
    this.operator.setInputEnabled(state);
  }

  public Combination createCondition() {
    // The cast accepts null, so when nothing is chosen, ofOperator receives null.
    return Combination.ofOperator((LogicOperator)this.operator.getSelection());
  }

  @Override
  public void setCondition(Condition2 condition) {
    // Other condition types leave the current choice as it is.
    if (condition instanceof Combination) {
      Combination combination = (Combination)condition;
      this.operator.setSelection(combination.getOperator());
    }
  }

  @Override
  public Condition2 getCondition() {
    return createCondition();
  }

  @Override
  public Object getKey() {
    // The key is the OPERATOR constant, shared by every instance.
    return getConditionType();
  }
}
