package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;

/**
 * The column of the feedback table that tells whether the feedback of each output is taken into
 * account.
 */
final class FeedbackSelectedColumn extends Column {

  final FeedbackWidgetPanel owner;

  FeedbackSelectedColumn(FeedbackWidgetPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public Class getValueClass() {
    return Boolean.class;
  }

  @Override
  public Object getValue(Object row) {
    return ((FeedbackWidgetRow) row).isEnabled();
  }

  @Override
  public boolean isEditable(Object row) {
    return true;
  }

  /**
   * Values that are not Boolean leave the row unchanged and give null.
   */
  @Override
  public Object convertValue(Object row, Object value) {
    if (value instanceof Boolean) {
      return ((FeedbackWidgetRow) row).withEnabled(((Boolean) value).booleanValue());
    }
    return null;
  }
}
