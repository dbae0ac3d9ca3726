package nl.gallafen.train.item;

/** Building-clip to be shown on the screen */
public final class BuildingItem extends GridItem {
  public BuildingItem(int x, int y, int z, int width) {
    super(x, y, z, width);
  }
  
  
  /**
   * A building has no fields of its own beyond those of the grid item.
   */
  @Override
  public String getTagName() {
    return "building-item";
  }
}
