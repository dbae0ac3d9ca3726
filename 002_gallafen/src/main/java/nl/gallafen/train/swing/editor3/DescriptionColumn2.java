/*
 * Table column that shows, for each intersection lane row, the description of the row's turnout.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.IntersectionLane;
import nl.gallafen.train.model.Turnout;

class DescriptionColumn2 extends LaneColumn {

  final LaneTablePanel owner;

  DescriptionColumn2(LaneTablePanel owner, String headerTextCode) {
    super(headerTextCode);
    this.owner = owner;
  }

  public Object getDescription(IntersectionLane t) {
    Turnout lane = t.getLane();
    // A row may hold no turnout, and then the cell shows an empty string.
    if (lane != null) {
      return lane.getDescription();
    } else {
      return "";
    }
  }

  @Override
  public Object getCellValue(Object row) {
    return getDescription((IntersectionLane) row);
  }

}
