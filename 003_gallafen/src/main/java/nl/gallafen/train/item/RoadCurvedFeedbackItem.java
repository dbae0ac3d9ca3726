/*
 * Curved feedback item on a road: it reports the road type and exposes its connection as the lane
 * element given to the constructor.
 */
package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;

/** Feedback with endpoints supporting curved lines.
 */
public final class RoadCurvedFeedbackItem extends CurvedFeedbackItem implements RoadElement {
  public RoadCurvedFeedbackItem(int x, int y, int z, 
                                Direction start, Direction end, LaneElement laneElement, 
                                nl.gallafen.text.Direction textOrientation, Alignment textMode, float textSize) {
    super(x, y, z, start, end, laneElement, textOrientation, textMode, textSize);
  }

  @Override
  public ItemType getType() {
    return ItemType.ROAD;
  }
  
  @Override
  public LaneElement getLaneElement() {
    // The cast relies on the connection being the LaneElement passed in at construction.
    return (LaneElement)super.getConnection();
  }
}
