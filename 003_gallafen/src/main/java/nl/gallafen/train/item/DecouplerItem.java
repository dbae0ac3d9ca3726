package nl.gallafen.train.item;

import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ValueHolder;
import nl.gallafen.xml.parse.XmlWriter;

/** Item that shows a decoupler.
 */
public final class DecouplerItem extends TrackItem {
  /**
   * Never null; the empty holder stands for no decoupler. It is volatile for reads across threads.
   */
  private volatile ValueHolder decoupler;

  public DecouplerItem(int x, int y, int z, 
                       Direction orientation, TrackGroup group) {
    super(x, y, z, orientation, group);
    
    decoupler = ValueHolder.getEmpty();
  }
  
  
  public DecouplerFeedbacks getDecoupler() {
    return (DecouplerFeedbacks)decoupler.get();
  }

  public void setDecoupler(DecouplerFeedbacks newDecoupler) {
    if (newDecoupler == null)
      decoupler = ValueHolder.getEmpty();
    else
      decoupler = newDecoupler.getEntries();
  }

  @Override
  protected boolean matchesFields(Item other) { 
    DecouplerItem rhs = (DecouplerItem)other;
    
    // The decoupler is compared by identity.
    return super.matchesFields(other) && 
           (getDecoupler() == rhs.getDecoupler());
  }

  @Override
  public String getTagName() {
    return "decoupler-item";
  }

  @Override
  protected boolean writeExtras(XmlWriter writer) {
    // Returns false when no decoupler reference was written.
    return ItemFormat.writeReference(writer, "decoupler", getDecoupler());
  }
}
