/*
 * Table column that shows the name of each intersection lane row's turnout.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.IntersectionLane;
import nl.gallafen.train.model.Turnout;

class NameColumn4 extends LaneColumn {

  final LaneTablePanel owner;

  NameColumn4(LaneTablePanel laneTablePanel, String headerTextCode) {
    super(headerTextCode);
    owner = laneTablePanel;
  }

  public Object getName(IntersectionLane t) {
    Turnout lane = t.getLane();
    // A row may hold no turnout, and then the cell shows an empty string.
    if (lane != null) {
      return lane.getName();
    } else {
      return "";
    }
  }

  @Override
  public Object getCellValue(Object row) {
    return getName((IntersectionLane) row);
  }

}
