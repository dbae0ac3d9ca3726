/*
 * Track item for a decoupler whose feedback element is linked after construction through a
 * resource holder. Matching compares the resolved decoupler by identity, and XML output writes it
 * as a "decoupler" reference.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.xml.parse.XmlWriter;

/** Item that shows a decoupler.
 */
public final class DecouplerItem extends TrackItem {
  /**
   * The field is volatile so that readers see updates made by setDecoupler, and it starts as the
   * empty holder rather than null.
   */
  private volatile ResourceSet decoupler;

  public DecouplerItem(int x, int y, int z, 
                       Direction orientation, TrackGroup group) {
    super(x, y, z, orientation, group);
    
    decoupler = ResourceSet.empty();
  }
  
  
  public DecouplerFeedbacks getDecoupler() {
    return (DecouplerFeedbacks)decoupler.get();
  }

  /**
   * Passing null goes back to the empty holder.
   */
  public void setDecoupler(DecouplerFeedbacks newDecoupler) {
    if (newDecoupler == null)
      decoupler = ResourceSet.empty();
    else
      decoupler = newDecoupler.getResources();
  }

  @Override
  protected boolean matchesFields(Item other) { 
    DecouplerItem rhs = (DecouplerItem)other;
    
    return super.matchesFields(other) && 
           (getDecoupler() == rhs.getDecoupler());
  }

  @Override
  public String getTagName() {
    return "decoupler-item";
  }

  @Override
  protected boolean writeExtras(XmlWriter writer) {
    return ItemFormat.writeReference(writer, "decoupler", getDecoupler());
  }
}
