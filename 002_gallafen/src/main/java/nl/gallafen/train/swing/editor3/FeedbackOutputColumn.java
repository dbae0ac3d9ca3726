package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.MessageType;

/**
 * The column of the feedback table that shows the output of each row.
 */
final class FeedbackOutputColumn extends Column {

  final FeedbackWidgetPanel owner;

  FeedbackOutputColumn(FeedbackWidgetPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public Class getValueClass() {
    return MessageType.class;
  }

  @Override
  public Object getValue(Object row) {
    return ((FeedbackWidgetRow) row).getType();
  }
}
