/*
 * Road item for a curve; it adds a start direction to the end direction that RoadItem keeps.
 */
package nl.gallafen.train.item;

import nl.gallafen.xml.parse.XmlWriter;

/** Curved section of road.
 */
public final class CurveItem extends RoadItem {
  private final Direction start;

  public CurveItem(int x, int y, int z, 
                   Direction start, Direction end, LaneElement laneElement) {
    super(x, y, z, end, laneElement);

    this.start = start;
  }
  
  
  public Direction getStart() { return start; } 

  @Override
  protected boolean matchesFields(Item other) { 
    CurveItem rhs = (CurveItem)other;
    
    return super.matchesFields(other) && start == rhs.start;
  }
 
  
  @Override
  public String getTagName() { 
    return "curve-item"; 
  } 

 
  @Override
  protected void writeEndpoints(XmlWriter writer, Direction from, Direction to) {
    // The start is written when there is no incoming direction or when it differs from that
    // direction. For example, if from is set and equals start, no start attribute appears and only
    // the superclass follow handling runs.
    if (!from.isSet() || (start != from))
      writer.attribute("start", start.getLabel());
     
    super.writeEndpoints(writer, from, to);
  }  
}
