/*
 * Edits optional front and rear offsets for one FeedbackType. A toggle decides whether offsets
 * apply, and the two offset fields are shown only while it is on. getOffsets and setOffsets
 * convert between this state and a FeedbackOffset, using null to mean off. addComponentsTo and
 * addCompactComponentsTo place the fields into a caller's LayoutBuilder.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.swing.input.SpinnerField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FeedbackOffset;

public final class FeedbackOffsetControl {

  private final BooleanField enabledToggle;
  private final SpinnerField frontOffset;
  private final SpinnerField rearOffset;
  private final FeedbackType source;

  public FeedbackOffsetControl(EnumFormatter formatter, FeedbackType source) {
    this.source = source;

    enabledToggle = BooleanField.create(false, source.getLabelKey());
    frontOffset = SpinnerField.createNamed("feedback.offset.front", 0.0f, 1000.0f, 0.5f, 0.0f,
        formatter);
    rearOffset = SpinnerField.createNamed("feedback.offset.rear", 0.0f, 1000.0f, 0.5f, 0.0f,
        formatter);

    // Only the toggle drives visibility; listeners added later through addChangeListener run
    // alongside this one.
    enabledToggle.addListener((field, oldValue, newValue) -> syncOffsets());
  }

  public FeedbackType getSource() {
    return source;
  }

  private void syncOffsets() {
    boolean visible = enabledToggle.getValue();

    frontOffset.setVisible(visible);
    rearOffset.setVisible(visible);
  }

  /**
   * The offset fields end up hidden whatever value the toggle resets to.
   */
  public void reset() {
    enabledToggle.reset();
    frontOffset.reset();
    rearOffset.reset();

    frontOffset.setVisible(false);
    rearOffset.setVisible(false);
  }

  public void setEnabled(boolean enabled) {
    enabledToggle.setEnabled(enabled);
    frontOffset.setEnabled(enabled);
    rearOffset.setEnabled(enabled);
  }

  public FeedbackOffset getOffsets() {
    // The offset values are read only while the toggle is on; otherwise null marks this source as
    // having no offsets, and setOffsets maps null back to off.
    if (enabledToggle.getValue()) {
      float front = frontOffset.getValue();
      float rear = rearOffset.getValue();

      return FeedbackOffset.of(source, front, rear);
    }

    return null;
  }

  /**
   * Visibility is also set directly, so the fields match the offsets even if the toggle value does
   * not change.
   */
  public void setOffsets(FeedbackOffset offsets) {
    if (offsets == null) {
      enabledToggle.setValue(false);
      frontOffset.reset();
      rearOffset.reset();

      frontOffset.setVisible(false);
      rearOffset.setVisible(false);
    } else {
      enabledToggle.setValue(true);
      frontOffset.setValue(offsets.getFront());
      rearOffset.setValue(offsets.getRear());

      frontOffset.setVisible(true);
      rearOffset.setVisible(true);
    }
  }

  /**
   * The one listener is attached to the toggle and to both offset fields.
   */
  public void addChangeListener(ValueListener listener) {
    enabledToggle.addListener(listener);
    frontOffset.addListener(listener);
    rearOffset.addListener(listener);
  }

  public void addComponentsTo(LayoutBuilder layout) {
    layout.add(enabledToggle.getComponent());
    layout.add(frontOffset.getLabel());
    layout.add(frontOffset.getComponent());
    layout.add(rearOffset.getLabel());
    layout.add(rearOffset.getComponent());
  }

  /**
   * Leaves out the rear offset and, unlike addComponentsTo, calls finish on the layout.
   */
  public void addCompactComponentsTo(LayoutBuilder layout) {
    layout.add(enabledToggle.getComponent());
    layout.add(frontOffset.getLabel());
    layout.add(frontOffset.getComponent());
    layout.finish();
  }
}
