/*
 * Base class for connected items that show a turnout. It keeps the turnout type, a step count and
 * an optional turnout link. XML output always writes the type, writes the step only when it is not
 * 1, and writes a "turnout" reference only when the item has no group connection. The tag,
 * attribute and extras methods are final, so subclasses cannot change the written form.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.xml.parse.XmlWriter;

/** Item that shows a turnout.
 */
public abstract class TurnoutItem extends ConnectedItem {
  private final TurnoutType turnoutType;
  private final int step;
  /**
   * This volatile link is set by setTurnout and starts as the empty holder.
   */
  private volatile ResourceSet turnout;
  
  public TurnoutItem(int x, int y, int z, 
                     Direction orientation, Group group, 
                     TurnoutType turnoutType, int step) {
    super(x, y, z, orientation, group);
    
    this.turnoutType = turnoutType;
    this.step = step;
    this.turnout = ResourceSet.empty();
  }
  
  public final int getStep() { 
    return step; 
  } 
  
  public final TurnoutType getTurnoutType() { 
    return turnoutType; 
  }
  
  public final TrainSettings getTurnout() {
    return (TrainSettings)turnout.get();
  }

  public final void setTurnout(TrainSettings newTurnout) {
    if (newTurnout == null)
      turnout = ResourceSet.empty();
    else
      turnout = newTurnout.getResources();
  }

  @Override
  protected boolean matchesFields(Item other) { 
    TurnoutItem rhs = (TurnoutItem)other;
    
    return super.matchesFields(other) && 
           turnoutType == rhs.turnoutType &&
           step == rhs.step &&
           getTurnout() == rhs.getTurnout();
  }

  @Override
  public final String getTagName() { 
    return "turnout-item"; 
  } 
  
  @Override
  protected final void writeAttributes(XmlWriter writer) {
    super.writeAttributes(writer);
    
    writer.attribute("type", turnoutType.getKey());
    
    // A step of 1 is left implicit, so only other values appear in the XML.
    if (step != 1)
      writer.intAttribute("step", step);
  }

  @Override
  protected final boolean writeExtras(XmlWriter writer) {
    boolean referenced;
    
    // When a group connection exists, nothing is written here and the method returns false; only
    // an unconnected item writes its own turnout reference.
    if (getConnection() != null)
      referenced = false;
    else
      referenced = ItemFormat.writeReference(writer, "turnout", getTurnout());
    
    return referenced;
  }
}
