/*
 * Base class for feedback items on curved lines. It adds a start direction to FeedbackItem,
 * includes that direction in matching and writes it as a "start" attribute. Its overrides are
 * final, so subclasses change only the item type and how the connection is accessed, and all of
 * them share the tag "curved-feedback-item".
 */
package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;
import nl.gallafen.xml.parse.XmlWriter;

/** Feedback with endpoints supporting curved lines.
 */
public abstract class CurvedFeedbackItem extends FeedbackItem implements StartProvider {
  private final Direction start;
  
  protected CurvedFeedbackItem(int x, int y, int z, 
                               Direction start, Direction end, Group group, 
                               nl.gallafen.text.Direction textOrientation, Alignment textMode, float textSize) {
    super(x, y, z, end, group, textOrientation, textMode, textSize);
    this.start = start;
  }
  
  
  @Override
  public final Direction getStart() { 
    return start; 
  } 
  
  
  @Override
  protected final boolean matchesFields(Item other) { 
    CurvedFeedbackItem rhs = (CurvedFeedbackItem)other;
    
    return super.matchesFields(other) && start == rhs.start;
  }

  @Override
  protected final void writeEndpoints(XmlWriter writer, Direction from, Direction to) {
    // The start attribute is skipped only when from is set and equals start; with an unset from it
    // is always written.
    if (!from.isSet() || (start != from))
      writer.attribute("start", start.getLabel());
     
    super.writeEndpoints(writer, from, to);
  } 


  @Override
  public final String getTagName() {
    return "curved-feedback-item";
  }
}
