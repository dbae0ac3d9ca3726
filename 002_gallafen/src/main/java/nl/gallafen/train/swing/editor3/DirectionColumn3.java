/*
 * Table column that shows the track side of each intersection lane row and declares TrackSide as
 * its cell class.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.IntersectionLane;
import nl.gallafen.train.model.TrackSide;

class DirectionColumn3 extends LaneColumn {

  final LaneTablePanel owner;

  DirectionColumn3(LaneTablePanel owner, String headerTextCode) {
    super(headerTextCode);
    this.owner = owner;
  }

  /**
   * LaneTablePanel gives column 3, which is this column, the TrackSide values as its cell choices.
   */
  @Override
  public Class getColumnClass() {
    return TrackSide.class;
  }

  public TrackSide getDirection(IntersectionLane config) {
    return config.getSide();
  }

  @Override
  public Object getCellValue(Object row) {
    return getDirection((IntersectionLane) row);
  }

}
