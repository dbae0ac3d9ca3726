package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.RailItem;

/**
 * The column of the feedback table in which the feedback of each output is chosen.
 */
final class FeedbackDetectorColumn extends Column {

  final FeedbackWidgetPanel owner;

  FeedbackDetectorColumn(FeedbackWidgetPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public Class getValueClass() {
    return RailItem.class;
  }

  @Override
  public Object getValue(Object row) {
    return ((FeedbackWidgetRow) row).getDetector();
  }

  @Override
  public boolean isEditable(Object row) {
    return true;
  }

  /**
   * A value that is no feedback chooses none.
   */
  @Override
  public Object convertValue(Object row, Object value) {
    return ((FeedbackWidgetRow) row).withDetector(value instanceof RailItem ? (RailItem) value : null);
  }
}
