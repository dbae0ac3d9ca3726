/*
 * Grid item that can point to a booster accessory through its resource holder and writes it as a
 * "booster" reference inside its XML element. Two booster items match only when their grid fields
 * match and both resolve to the same accessory object.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.xml.parse.XmlWriter;

/** Item that shows a booster.
 */
public final class BoosterItem extends GridItem {
  /**
   * The field is volatile so that readers see holders replaced by setBooster, and it starts as the
   * empty holder rather than null.
   */
  private volatile ResourceSet booster;

  public BoosterItem(int x, int y, int z, int width) {
    super(x, y, z, width);
    
    booster = ResourceSet.empty();
  }
  
  
  public Accessory getBooster() {
    return (Accessory)booster.get();
  }

  /**
   * Passing null clears the link by restoring the empty holder.
   */
  public void setBooster(Accessory newBooster) {
    if (newBooster == null)
      booster = ResourceSet.empty();
    else
      booster = newBooster.getResources();
  }

  
  @Override
  public String getTagName() { 
    return "booster-item"; 
  } 
  
  
  @Override
  protected boolean matchesFields(Item other) { 
    BoosterItem rhs = (BoosterItem)other;
    
    return super.matchesFields(other) && 
           (getBooster() == rhs.getBooster());
  }

  @Override
  protected boolean writeExtras(XmlWriter writer) {
    return ItemFormat.writeReference(writer, "booster", getBooster());
  }
}
