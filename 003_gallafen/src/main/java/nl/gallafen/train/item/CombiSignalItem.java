/*
 * Track item combining a home signal and a warning signal. The two symbol kinds are fixed at
 * construction, while the concrete signal type elements are linked later through handles. The
 * symbol kinds are written as attributes, and each linked signal type is written as a "signal"
 * reference inside the element. Two items match only when their base fields are equal, their
 * symbol kinds are identical and they resolve to the same signal types.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.NodeElement;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ValueHolder;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlWriter;

/** Item that shows a combined home and warning signal.
 */
public final class CombiSignalItem extends TrackItem {
  private final SymbolKind homeSignal;
  private final SymbolKind warningSignal;

  /**
   * Both handles are volatile so that replacements from the setters are visible to readers, and
   * both start as the empty handle.
   */
  private volatile ValueHolder homeSignalType;
  private volatile ValueHolder warningSignalType;

  public CombiSignalItem(int x, int y, int z, 
                         Direction orientation, TrackGroup group, 
                         SymbolKind homeSignal, SymbolKind warningSignal) {
    super(x, y, z, orientation, group);
    
    this.homeSignal = homeSignal;
    this.warningSignal = warningSignal;
    
    homeSignalType = ValueHolder.getEmpty();
    warningSignalType = ValueHolder.getEmpty();
  }
  
  
  public SymbolKind getHomeSignal() {
    return homeSignal;
  }
  
  public SymbolKind getWarningSignal() {
    return warningSignal;
  }
  
  public NodeElement getHomeSignalType() {
    return (NodeElement)homeSignalType.get();
  }

  /**
   * Null resets the field to the empty handle instead of storing null, so the getter never
   * dereferences a null holder.
   */
  public void setHomeSignalType(NodeElement newType) {
    if (newType == null)
      homeSignalType = ValueHolder.getEmpty();
    else
      homeSignalType = newType.getHandle();
  }

  public NodeElement getWarningSignalType() {
    return (NodeElement)warningSignalType.get();
  }

  public void setWarningSignalType(NodeElement newType) {
    if (newType == null)
      warningSignalType = ValueHolder.getEmpty();
    else
      warningSignalType = newType.getHandle();
  }
  
  
  @Override
  protected boolean matchesFields(Item other) { 
    CombiSignalItem rhs = (CombiSignalItem)other;
    
    // Symbol kinds and resolved signal types are all compared by identity.
    return super.matchesFields(other) && 
           (homeSignal == rhs.homeSignal) &&
           (warningSignal == rhs.warningSignal) &&
           (getHomeSignalType() == rhs.getHomeSignalType()) &&
           (getWarningSignalType() == rhs.getWarningSignalType());
  }
  
  @Override
  public String getTagName() { 
    return "combi-signal-item"; 
  } 

  @Override
  protected void writeAttributes(XmlWriter writer) {
    super.writeAttributes(writer);

    // Both symbol kinds are always written, the home type before the warning type.
    writer.attribute("home-type", AttributeReader.nameOf(homeSignal));
    writer.attribute("warning-type", AttributeReader.nameOf(warningSignal));
  }

  @Override
  protected boolean writeExtras(XmlWriter writer) {
    // The non-short-circuit | makes sure the warning reference is written even when the home
    // reference returns true; the result is true if either one was written.
    return ItemFormat.writeReference(writer, "signal", getHomeSignalType()) |
           ItemFormat.writeReference(writer, "signal", getWarningSignalType());
  }
}
