/*
 * Track item for a curve; it adds a start direction to the end direction that TrackItem keeps and
 * writes itself under the tag "curve-item".
 */
package nl.gallafen.train.item;

import nl.gallafen.xml.parse.XmlWriter;

/** Curved section of track.
 */
public final class ReversedCurveItem extends TrackItem implements StartProvider {
  private final Direction start;

  public ReversedCurveItem(int x, int y, int z, 
                           Direction start, Direction end, TrackGroup group) {
    super(x, y, z, end, group);

    this.start = start;
  }
  

  @Override
  public final Direction getStart() { return start; } 

  @Override
  protected boolean matchesFields(Item other) { 
    ReversedCurveItem rhs = (ReversedCurveItem)other;
    
    return super.matchesFields(other) && start == rhs.start;
  }

  
  @Override
  public String getTagName() { 
    return "curve-item"; 
  } 

  @Override
  protected void writeEndpoints(XmlWriter writer, Direction from, Direction to) {
    // With from unset the start is always written, and when from equals start it is left out. In
    // both cases the superclass follow handling still runs afterwards.
    if (!from.isSet() || (start != from))
      writer.attribute("start", start.getLabel());
     
    super.writeEndpoints(writer, from, to);
  }  
}
