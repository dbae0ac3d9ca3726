package nl.gallafen.train.item;

import nl.gallafen.train.model.Option;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

/** Initial zoom setting of the displayed board.
 */
public enum ZoomSetting implements Option {
  /**
   * The numeric values are the ordinals that LOOKUP uses; they must stay unique.
   */
  GRID(0, "switchboard.grid.default"),
  FIT(1, "switchboard.zoom.fit.default"),
  ;
  
  
  /** Index all possible values for quick lookup. 
   */
  private static final OrdinalMap LOOKUP = OrdinalMap.of(ZoomSetting.values());  

  /** Obtain all items for lookups / indexing purposes.
   * @return Values available for this configuration type.
   */
  public static final ImmutableSet getAll() {
    return LOOKUP.getValueSet();
  } 
  
    

  private final int value;
  private final String label;
  
  ZoomSetting(int newValue, String label) {
    value = newValue;
    this.label = Messages.getMessage(label);
  }
  
  
  @Override
  public int getOrdinal() {
    return value;
  }
  
  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public String toString() {
    return label;
  }
  
  /**
   * An unknown value falls back to GRID instead of failing.
   */
  public ZoomSetting fromValue(int newValue) {
    return (ZoomSetting)LOOKUP.getOrDefault(newValue, GRID);
  }
  
  @Override
  public Ordinal withOrdinal(int newOrdinal) {
    // Maps an ordinal back to its constant using the same fallback to GRID.
    return fromValue(newOrdinal);
  }
}
