/*
 * Edits a feedback condition with a feedback picker, a comparison operator and a numeric operand.
 * Picking a feedback goes through applyFeedback, which fits the operator choices and operand range
 * to the feedback's type before the change is reported; the other fields report straight to
 * notifyChanged. readValue joins the picked feedback with a FeedbackCondition made from operator
 * and operand, and setValue splits one back into the fields.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.swing.input.IntField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.FeedbackCondition;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.FeedbackTrigger;
import nl.gallafen.train.model.FeedbackValue;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.combo.ComparisonModel;
import nl.gallafen.train.swing.fields.selectors.FeedbackSelector;
import nl.gallafen.train.swing.models.lists.FeedbackList;

final class FeedbackEditor extends ElementEditor {
  private final FeedbackSelector feedbackElement;
  private final ComparisonModel feedbackState;
  private final IntField feedbackSlider;

  public FeedbackEditor(final ConditionsPanel controller, final FeedbackList source) {
    super(controller);
    this.feedbackElement = FeedbackSelector.create("feedback", controller.getContext().getNameProvider());
    // The list source is handed over as a plain ListModel.
    this.feedbackElement.setModel((ListModel) source);
    this.feedbackElement.addChangeListener(event -> applyFeedback());

    // The operator choices start from the OTHER type until a feedback is picked.
    this.feedbackState = new ComparisonModel("feedback.state", FeedbackType.OTHER);
    this.feedbackState.addChangeListener(this);

    // The operand field starts hidden and is shown only for multi-bit feedback.
    this.feedbackSlider = IntField.create(null, 0, 255, 1, 0);
    this.feedbackSlider.addListener(this);
    this.feedbackSlider.setVisible(false);
  }

  public ComponentType getType() {
    return ComponentType.FEEDBACK;
  }

  void applyFeedback() {
    final RailItem feedback = (RailItem) this.feedbackElement.getSelected();
    showFeedback(feedback);
    notifyChanged();
  }

  @Override
  public void buildView() {
    final LayoutBuilder layout = newFlowLayout();
    layout.add(this.feedbackElement.getLabel());
    layout.addWide(this.feedbackElement.getCombo());
    layout.add(this.feedbackState.getLabel());
    layout.add(this.feedbackState.getCombo());
    layout.add(this.feedbackSlider.getInputComponent());
    layout.finish();
  }

  @Override
  public void setEnabled(final boolean enable) {
    this.feedbackElement.setEnabled(enable);
    this.feedbackState.setEnabled(enable);
    this.feedbackSlider.setEnabled(enable);
  }

  void showFeedback(final RailItem feedback) {
    // Without a feedback the OTHER type is used, the same type set at construction.
    final FeedbackType source = (feedback != null) ? feedback.getType() : FeedbackType.OTHER;
    this.feedbackState.setSource(source);
    // Whether the field is visible follows whether the type is multi-bit, and the field's maximum
    // follows the type.
    this.feedbackSlider.setVisible(source.isMultiBit());
    this.feedbackSlider.setMaximum(source.getMaxValue());
  }

  public FeedbackTrigger readValue() {
    final RailItem element = (RailItem) this.feedbackElement.getSelected();
    final FeedbackValue operator = (FeedbackValue) this.feedbackState.getSelected();
    // The operand is read even when its field is hidden, so every rule carries a number.
    final int sliderValue = this.feedbackSlider.getValue();
    final FeedbackCondition rule = FeedbackCondition.of(operator, sliderValue);
    return new FeedbackTrigger(element, rule);
  }

  @Override
  public void setValue(final ControlValue value) {
    if (value instanceof FeedbackTrigger) {
      final FeedbackTrigger condition = (FeedbackTrigger) value;
      final RailItem element = condition.getBlock();
      final FeedbackCondition rule = condition.getCondition();
      // The operator choices and operand range are fitted to the stored feedback first, so the
      // stored operator and operand are set against that type's options and range.
      showFeedback(element);
      this.feedbackElement.setSelected(element);
      this.feedbackState.setSelected(rule.getOperator());
      this.feedbackSlider.setValue(rule.getOperand());
    }
  }

  @Override
  public ControlValue getValue() {
    return readValue();
  }

  @Override
  public Object getKind() {
    return getType();
  }
}
