/*
 * Grid item for a crossing, with a start direction and crossing type fixed at construction and a
 * switchable state element linked later. Its XML element carries the direction only when it is
 * set, always carries the type, and writes the state as a "crossing" reference.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlWriter;

/** Item that shows a crossing.
 */
public final class CrossingItem extends GridItem {
  private final Direction start;
  private final CrossingType crossingType;

  /**
   * This volatile link to the state's resource holder stays empty until setState receives a
   * non-null value.
   */
  private volatile ResourceSet state;

  public CrossingItem(int x, int y, int z, int width, 
                      Direction start, CrossingType crossingType) {
    super(x, y, z, width);
    
    this.start = start;
    this.crossingType = crossingType;
    state = ResourceSet.empty();
  }
  
  
  public Direction getStart() {
    return start;
  }
  
  public CrossingType getCrossingType() {
    return crossingType;
  } 
  
  public TwinSwitchable getState() {
    return (TwinSwitchable)state.get();
  }
  
  /**
   * Passing null clears the link.
   */
  public void setState(TwinSwitchable newState) {
    if (newState == null)
      state = ResourceSet.empty();
    else
      state = newState.getResources();
  }
  
  
  @Override
  public String getTagName() {
    return "crossing-item";
  } 
    
  @Override
  protected boolean matchesFields(Item other) { 
    CrossingItem rhs = (CrossingItem)other;
    
    return super.matchesFields(other) && 
           (start == rhs.start) && 
           (crossingType == rhs.crossingType) &&
           (getState() == rhs.getState());
  }  
  
  @Override
  protected void writeAttributes(XmlWriter writer) {
    super.writeAttributes(writer);
    
    // An unset start direction leaves out the attribute entirely instead of writing a placeholder
    // label.
    if (getStart().isSet())
      writer.attribute("direction", start.getLabel());

    // The crossing type is written as the enum name produced by AttributeReader.nameOfEnum.
    writer.attribute("type", AttributeReader.nameOfEnum(crossingType));
  }
  
  
  @Override
  protected boolean writeExtras(XmlWriter writer) {
    return ItemFormat.writeReference(writer, "crossing", getState());
  }
}
