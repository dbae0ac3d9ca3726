package nl.gallafen.train.item;

import nl.gallafen.xml.parse.XmlWriter;

/** Common base class for all layout board item types.
 */
public abstract class Item {
  /**
   * Sentinel for an absent integer value.
   */
  public static final int NO_VALUE = -1;
  
  
  private final int x;
  private final int y;
  private final int layer;
  
  protected Item(int x, int y, int layer) {
    this.x = x;
    this.y = y;
    this.layer = layer;
  }
  
  
  public ItemType getType() { 
    return ItemType.OTHER; 
  }
  
  public int getX() { return x; }
  public int getY() { return y; }
  
  public int getLayer() { return layer; }
  
  /**
   * Uses only the position and layer, so subclasses that compare more fields in equals still stay
   * consistent with this hash.
   */
  @Override
  public int hashCode() {
    int hash = 1;
    
    hash *= 31; hash += x;
    hash *= 31; hash += y;
    
    hash *= 31; hash += layer;
    
    return hash;
  }
  
  @Override
  public final boolean equals(Object other) {
    boolean equal;
    
    // The exact class must match, so items of different subclasses at the same spot are never
    // equal.
    if (this == other)
      equal = true;
    else if ((other == null) || (getClass() != other.getClass()))
      equal = false;
    else {
      Item rhs = (Item)other;
      equal = matchesFields(rhs);
    }
    
    return equal;
  }

  /**
   * Like equals, but without the identity and null checks; rhs must not be null.
   */
  protected final boolean sameClassAndFields(Item rhs) {
    return (getClass() == rhs.getClass()) &&
           matchesFields(rhs);
  }
  
  /**
   * Subclasses extend this and cast other to their own type; that is safe only because the callers
   * check the class first.
   */
  protected boolean matchesFields(Item other) {
    return (x == other.x) &&
        (y == other.y) &&
        (layer == other.layer);
  }
  
  /** Dump the item data to an XML stream.
   * @param writer Writer to receive data fields.
   * @param from Connect start definition.
   * @param to Connect end definition.
   * @param size Number of grid cells covered by the item.
   */
  public void writeTo(XmlWriter writer, Direction from, Direction to, int size) {
    String tag = getTagName();
    
    // The order matters. Size, endpoints and attributes must be written before closeStartTag(),
    // and extras become child content afterwards.
    writer.beginTag(tag);
    // A size of one cell is the default and is not written.
    if (size > 1)
      writer.intAttribute("size", size);
    
    writeEndpoints(writer, from, to);
    writeAttributes(writer);
    
    writer.closeStartTag();
    writeExtras(writer);
    
    writer.endTag(tag);
  }
  
  /** Obtain the XML tag of this element.
   * @return Type name in XML form, for use as tag.
   */
  public abstract String getTagName();
  
  /** Write all non-reference attributes of this item.
   * @param writer Generator for the actual XML document.
   */
  protected void writeAttributes(XmlWriter writer) {
    // Layer 0 is the default and is not written; negative layers are also left out.
    if (layer > 0)
      writer.intAttribute("layer", layer);
  }
  
  /** Write packaged / reference items for this element.
   * @param writer Generator for the actual XML document.
   * @return Whether any reference was written.
   */
  protected boolean writeExtras(XmlWriter writer) {
    // no special items for generic connector types
    return false;
  }

  /** Write the endpoints definitions of the generated element.
   * @param writer Document writer to append attribute.
   * @param from Connect start definition.
   * @param to Connect end definition.
   */
  protected void writeEndpoints(XmlWriter writer, Direction from, Direction to) {
    // Only the end direction is written here. Curved subclasses add the start direction before
    // calling this.
    if (to.isSet())
      writer.attribute("follow", to.getLabel());
  }
}
