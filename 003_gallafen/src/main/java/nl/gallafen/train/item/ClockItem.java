package nl.gallafen.train.item;

/** Clock to be shown on the screen.
 */
public final class ClockItem extends GridItem {
  public ClockItem(int x, int y, int z, int width) {
    super(x, y, z, width);
  }
  
  
  /**
   * A clock has no fields of its own beyond those of the grid item.
   */
  @Override
  public String getTagName() {
    return "clock-item";
  }
}
