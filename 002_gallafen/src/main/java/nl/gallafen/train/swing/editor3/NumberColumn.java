/*
 * Editable column for each intersection lane row's group number: cells read getGroupNr as an
 * Integer, and an edit comes back as a new lane built by withGroupNr.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.IntersectionLane;

class NumberColumn extends LaneColumn {

  final LaneTablePanel owner;

  NumberColumn(LaneTablePanel owner, String headerTextCode) {
    super(headerTextCode);
    this.owner = owner;
  }

  @Override
  public Class getColumnClass() {
    return Integer.class;
  }

  public boolean isEditable(IntersectionLane config) {
    return true;
  }

  public Object getNumber(IntersectionLane config) {
    return config.getGroupNr();
  }

  /**
   * intValue cuts off any fraction, so 2.7 gives group 2; a value that is not a Number returns
   * null. A row given 0 is numbered anew when LaneTablePanel collects the lanes.
   */
  public IntersectionLane withNumber(IntersectionLane config, Object value) {
    IntersectionLane newConfig;
    if (value instanceof Number) {
      newConfig = config.withGroupNr(((Number) value).intValue());
    } else {
      newConfig = null;
    }
    return newConfig;
  }

  @Override
  public Object applyCellValue(Object row, Object value) {
    return withNumber((IntersectionLane) row, value);
  }

  @Override
  public Object getCellValue(Object row) {
    return getNumber((IntersectionLane) row);
  }

  @Override
  public boolean isCellEditable(Object row) {
    return isEditable((IntersectionLane) row);
  }

}
