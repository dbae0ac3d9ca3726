/*
 * Editable table column for the duration of each intersection lane row: cells read the lane's
 * duration as a Float, and an edit comes back as a new lane built by withDuration.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.IntersectionLane;

class DurationColumn extends LaneColumn {

  final LaneTablePanel owner;

  DurationColumn(LaneTablePanel owner, String headerTextCode) {
    super(headerTextCode);
    this.owner = owner;
  }

  /**
   * The Float class ties this column to the Float renderer and time-field editor that
   * LaneTablePanel registers.
   */
  @Override
  public Class getColumnClass() {
    return Float.class;
  }

  public boolean isEditable(IntersectionLane config) {
    return true;
  }

  public Float getDuration(IntersectionLane config) {
    return config.getDuration();
  }

  /**
   * Any Number is turned into a float, so Integer 3 becomes 3.0f; any other value, including null,
   * returns null.
   */
  public IntersectionLane withDuration(IntersectionLane config, Object value) {
    IntersectionLane newConfig;
    if (value instanceof Number) {
      newConfig = config.withDuration(((Number) value).floatValue());
    } else {
      newConfig = null;
    }
    return newConfig;
  }

  @Override
  public Object applyCellValue(Object row, Object value) {
    return withDuration((IntersectionLane) row, value);
  }

  @Override
  public Object getCellValue(Object row) {
    return getDuration((IntersectionLane) row);
  }

  @Override
  public boolean isCellEditable(Object row) {
    return isEditable((IntersectionLane) row);
  }

}
