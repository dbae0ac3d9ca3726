package nl.gallafen.train.swing.editor5;

import static nl.gallafen.util.Messages.getString;

import nl.gallafen.swing.table.TreeColumn;

/**
 * Column whose header is the localized text for a message key.
 */
class LocalizedLabel extends TreeColumn {
  public LocalizedLabel() {
    // Without a key the header is the empty string.
    super("");
  }

  public LocalizedLabel(final String key) {
    super(getString(key));
  }

  /**
   * The value the column shows for the value of a row; the default provides none, so the row
   * itself is shown.
   */
  public Object computeValue(final Object row) {
    return super.computeValue(row);
  }

  /**
   * The value an edit of the cell makes of the value of a row; null rejects the edit, as it does by
   * default.
   */
  public Object computeAssignment(final Object row, final Object value) {
    return super.computeAssignment(row, value);
  }
}
