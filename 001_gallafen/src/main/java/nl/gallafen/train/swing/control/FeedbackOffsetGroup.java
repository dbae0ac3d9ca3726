/*
 * Manages one FeedbackOffsetControl for each given FeedbackType, in the order given, and passes
 * each operation on to every control. getOffsets collects each control's FeedbackOffset, which is
 * null for a source that is switched off. setOffsets hands each control whatever offsets.offsetFor
 * returns for its source.
 */
package nl.gallafen.train.swing.control;

import java.util.function.Function;

import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.util.ImmutableList;

public final class FeedbackOffsetGroup {

  private final ImmutableList<FeedbackOffsetControl> controls;

  public FeedbackOffsetGroup(EnumFormatter formatter, FeedbackType... sources) {
    controls = ImmutableList.mapArray(sources,
        (Function<FeedbackType, FeedbackOffsetControl>) source -> new FeedbackOffsetControl(
            formatter, source));
  }

  public void resetAll() {
    controls.forEach(FeedbackOffsetControl::reset);
  }

  public void setAllEnabled(boolean enabled) {
    controls.forEach(control -> control.setEnabled(enabled));
  }

  public FeedbackOffsets getOffsets() {
    // Entries follow control order, and controls that are switched off contribute null.
    return FeedbackOffsets.of(ImmutableList.mapCollection(controls,
        (Function<FeedbackOffsetControl, FeedbackOffset>) FeedbackOffsetControl::getOffsets));
  }

  public void setOffsets(FeedbackOffsets offsets) {
    // Each control receives the result of offsetFor for its own source, so a null result switches
    // that control off.
    controls.forEach(control -> control.setOffsets(offsets.offsetFor(control.getSource())));
  }

  public void addChangeListener(ValueListener listener) {
    controls.forEach(control -> control.addChangeListener(listener));
  }

  public void addComponentsTo(LayoutBuilder layout) {
    controls.forEach(control -> control.addComponentsTo(layout));
  }

  public void addCompactComponentsTo(LayoutBuilder layout) {
    // Each control calls finish on the layout after adding its own components.
    controls.forEach(control -> control.addCompactComponentsTo(layout));
  }
}
