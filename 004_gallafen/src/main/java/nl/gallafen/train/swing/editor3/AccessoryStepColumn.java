package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.OutputValue;
import nl.gallafen.train.model.Transition;

/**
 * Column showing one output step of a Transition.
 */
class AccessoryStepColumn extends Column {

  private final int step;

  /**
   * Creates a new step column.
   *
   * @param titleKey
   *          the column title.
   * @param step
   *          the output step index, 0-based.
   */
  public AccessoryStepColumn(String titleKey, int step) {
    super(titleKey);
    this.step = step;
  }

  @Override
  public Class getValueClass() {
    return OutputValue.class;
  }

  public Object getStepValue(Transition transition) {
    // Transitions with too few outputs show UNDEFINED instead of failing on a short list.
    return transition.getOutputCount() > step ? transition.getOutput(step) : OutputValue.UNSET;
  }

  public Transition setStepValue(Transition transition, Object value) {
    OutputValue output = (OutputValue) value;
    Transition newTransition = transition.withOutput(step, output);
    // Returns null when withOutput gave back the same instance, meaning nothing changed.
    return newTransition != transition ? newTransition : null;
  }

  @Override
  public Object convertValue(Object bean, Object value) {
    return setStepValue((Transition) bean, value);
  }

  @Override
  public Object getValue(Object bean) {
    return getStepValue((Transition) bean);
  }

  @Override
  public boolean isEditable(Object bean) {
    return isEditable((Transition) bean);
  }

  public boolean isEditable(Transition transition) {
    return true;
  }

}
