/*
 * Coarse category of a layout item (track, road or other), each carrying a lowercase label equal
 * to the constant's name.
 */
package nl.gallafen.train.item;

/** General type of layout items.
 */
public enum ItemType {
  TRACK("track"),
  ROAD("road"),
  OTHER("other"),
  ;
  

  /**
   * This is the lowercase text form returned by getLabel.
   */
  private final String label;
  
  
  private ItemType(String newLabel) {
    label = newLabel;
  }
  
  
  public boolean isTrack() {
    return (this == ItemType.TRACK);
  }
  
  public boolean isRoad() {
    return (this == ItemType.ROAD);
  }
  
  public boolean isOther() {
    return (this == ItemType.OTHER);
  }
  
  public String getLabel() {
    return label;
  }
}
