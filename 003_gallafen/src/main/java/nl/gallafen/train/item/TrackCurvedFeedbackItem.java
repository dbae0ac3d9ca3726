/*
 * Curved feedback item on track: it reports the track type and exposes its connection as a track
 * group.
 */
package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;

/** Feedback with endpoints supporting curved lines.
 */
public final class TrackCurvedFeedbackItem extends CurvedFeedbackItem implements GroupItem {
  public TrackCurvedFeedbackItem(int x, int y, int z, 
                                 Direction start, Direction end, TrackGroup group, 
                                 nl.gallafen.text.Direction textOrientation, Alignment textMode, float textSize) {
    super(x, y, z, start, end, group, textOrientation, textMode, textSize);
  }

  @Override
  public ItemType getType() {
    return ItemType.TRACK;
  }
  
  @Override
  public TrackGroup getGroup() {
    // The cast relies on the connection being the TrackGroup given to the constructor.
    return (TrackGroup)super.getConnection();
  }
}
